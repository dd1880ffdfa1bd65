/*
 * First step of a number change: collects a six-digit code for the current mobile number and hands
 * it to the next screen. Input handling matches VerifyNewNumberFragment: a hidden EditText
 * receives the typing, and its TextWatcher mirrors the digits into six boxes. Focus on a box is
 * redirected to the hidden field, and backspace is handled in onKey. Once six characters are
 * present, afterTextChanged navigates to the new-number destination with the token, both numbers
 * and this code as old_otp; the code itself is not passed to the presenter here. Listeners are
 * attached in onResume, after onCreateView has found the views.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

public class VerifyOldNumberFragment extends Fragment implements
        TextWatcher,
        View.OnFocusChangeListener,
        View.OnKeyListener,
        OldNumberContract.View2 {

    /**
     * Used only by the resend button.
     */
    private OldNumberPresenter presenter;
    private ProgressDialog progressDialog;

    /**
     * Set in onAttach only when the host implements FlagCallback or Dismissable; otherwise they
     * stay null and every use of them is skipped.
     */
    private FlagCallback flagCallback;
    private Dismissable dismissable;

    private EditText otp1;
    private EditText otp2;
    private EditText otp3;
    private EditText otp4;
    private EditText otp5;
    private EditText otp6;

    private TextView mobileText;

    private Button resendButton;
    private ImageButton backButton;
    private TextView receiveCallText;

    /**
     * Read from the fragment arguments in onCreate and forwarded unchanged in navigateToNewNumber.
     */
    private String mobileNumber;
    private String newMobile;
    private String authToken;

    private boolean attached = false;

    /**
     * Receives all typed input; the six boxes only display it.
     */
    private EditText pinHiddenEditText;

    private NavController navController;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        attached = true;

        if (context instanceof FlagCallback) {

            flagCallback = (FlagCallback) context;
        }

        if (context instanceof Dismissable) {

            dismissable = (Dismissable) context;
        }

        if (flagCallback != null) {
            // With ChangeNumberActivity as host, this hides its title, action bar and app bar
            // while this screen is attached; onDetach reverses it.
            flagCallback.setLoading(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, all three fields stay null and are forwarded as null to the next
        // screen.
        if (getArguments() != null) {

            authToken = getArguments().getString("auth_token");
            mobileNumber = getArguments().getString("mobile");
            newMobile = getArguments().getString("new_mobile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_verify_old_number,
                container,
                false
        );

        rootView = view;

        // The dialog and presenter exist only after this runs, so setBusy and resend depend on the
        // view having been created.
        progressDialog = UiHelper.createProgressDialog(getContext());
        presenter = new OldNumberPresenter(this, CustomerPrefs.getCustomerDetails(getContext()));

        navController = NavHostFragment.findNavController(this);

        otp1 = view.findViewById(R.id.otp1);
        otp2 = view.findViewById(R.id.otp2);
        otp3 = view.findViewById(R.id.otp3);
        otp4 = view.findViewById(R.id.otp4);
        otp5 = view.findViewById(R.id.otp5);
        otp6 = view.findViewById(R.id.otp6);

        pinHiddenEditText = view.findViewById(R.id.pin_hidden_edittext);

        resendButton = view.findViewById(R.id.btn_resend_otp_fragment_verify_otp);
        backButton = view.findViewById(R.id.btn_up_back_fragment_verify_otp);
        receiveCallText = view.findViewById(R.id.tv_receive_otp_call_fragment_verify_otp);
        mobileText = view.findViewById(R.id.tv_mobile_no_fragment_verify_otp);

        // Displays the current number, mobileNumber, whereas the next screen shows newMobile.
        mobileText.setText(getString(R.string.mobile_no_zzzz, mobileNumber));

        backButton.setOnClickListener(this::onBackClicked);
        resendButton.setOnClickListener(this::onResendClicked);
        receiveCallText.setOnClickListener(VerifyOldNumberFragment::onReceiveCallClicked);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        attached = false;

        if (flagCallback != null) {
            // Shows the host's bars again on leaving.
            flagCallback.setLoading(true);
        }
    }

    public static void focusEditText(EditText editText) {

        if (editText == null) {

            return;
        }
        // Sets focusability first so requestFocus can succeed on a field that was not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void showKeyboard(EditText editText) {

        if (editText == null) {

            return;
        }

        // Needs an attached fragment, since getActivity() is used without a check.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideKeyboard(EditText editText) {

        if (editText == null) {

            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }


    @Override
    public void setBusy(boolean busy) {
        if (busy) {

            progressDialog.show();
        } else {

            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {

    }

    private void attachInputListeners() {

        // Removing first keeps a single registration across repeated onResume calls; two
        // registrations would navigate twice for one sixth digit.
        pinHiddenEditText.removeTextChangedListener(this);
        pinHiddenEditText.addTextChangedListener(this);

        otp1.setOnFocusChangeListener(this);
        otp2.setOnFocusChangeListener(this);
        otp3.setOnFocusChangeListener(this);
        otp4.setOnFocusChangeListener(this);
        otp5.setOnFocusChangeListener(this);
        otp6.setOnFocusChangeListener(this);

        // The boxes get the key listener too, but onKey returns false for any id except the hidden
        // field.
        otp1.setOnKeyListener(this);
        otp2.setOnKeyListener(this);
        otp3.setOnKeyListener(this);
        otp4.setOnKeyListener(this);
        otp5.setOnKeyListener(this);
        otp6.setOnKeyListener(this);

        pinHiddenEditText.setOnKeyListener(this);
    }

    // Mirrors the hidden pin field into the six visible digit boxes
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Lengths one to five write the newest digit and clear the boxes after it; for s = "123"
        // that sets otp3 to 3 and clears otp4 to otp6. Lengths above six match no branch.
        if (s.length() == 0) {
            otp1.setText("");
        } else if (s.length() == 1) {
            otp1.setText("" + s.charAt(0));
            otp2.setText("");
            otp3.setText("");
            otp4.setText("");
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 2) {
            otp2.setText("" + s.charAt(1));
            otp3.setText("");
            otp4.setText("");
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 3) {
            otp3.setText("" + s.charAt(2));
            otp4.setText("");
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 4) {
            otp4.setText("" + s.charAt(3));
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 5) {
            otp5.setText("" + s.charAt(4));
            otp6.setText("");
        } else if (s.length() == 6) {
            // Unlike the shorter cases, six characters rewrite every box, so all digits appear
            // even when six characters arrive in one change.
            otp1.setText("" + s.charAt(0));
            otp2.setText("" + s.charAt(1));
            otp3.setText("" + s.charAt(2));
            otp4.setText("" + s.charAt(3));
            otp5.setText("" + s.charAt(4));
            otp6.setText("" + s.charAt(5));
            hideKeyboard(otp6);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String enteredOtp = getEnteredOtp();

        // Every change that leaves exactly six characters navigates; typing the last digit of
        // 654321 sends old_otp "654321". The text that onKey shortens to five characters never
        // triggers this.
        if (enteredOtp.length() == 6) {

            navigateToNewNumber(enteredOtp);
        }
    }

    // Focus on any digit box is redirected to the hidden pin field
    @Override
    public void onFocusChange(View editText, boolean hasFocus) {

        // Any other id matches no case, and nothing happens; redirecting lets a tap on any box
        // keep feeding the hidden field.
        switch (editText.getId()) {

            case R.id.otp1:
            case R.id.otp2:
            case R.id.otp3:
            case R.id.otp4:
            case R.id.otp5:
            case R.id.otp6:

                if (hasFocus) {

                    focusEditText(pinHiddenEditText);
                    showKeyboard(pinHiddenEditText);
                }

                break;
        }
    }

    // Backspace on the hidden pin field clears the last digit box and drops the last character
    @Override
    public boolean onKey(View editText, int keyCode, KeyEvent event) {

        // Acting on key-down only makes one backspace press remove one character.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (editText.getId()) {

                case R.id.pin_hidden_edittext:

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        // Example: with "12" in the field, otp2 is cleared and the text becomes
                        // "1". onTextChanged for length 1 then rewrites otp1 and clears the rest.
                        if (pinHiddenEditText.getText().length() == 6) {
                            otp6.setText("");
                        } else if (pinHiddenEditText.getText().length() == 5) {
                            otp5.setText("");
                        } else if (pinHiddenEditText.getText().length() == 4) {
                            otp4.setText("");
                        } else if (pinHiddenEditText.getText().length() == 3) {
                            otp3.setText("");
                        } else if (pinHiddenEditText.getText().length() == 2) {
                            otp2.setText("");
                        } else if (pinHiddenEditText.getText().length() == 1) {
                            otp1.setText("");
                        }

                        if (pinHiddenEditText.length() > 0) {

                            pinHiddenEditText.setText(pinHiddenEditText.getText().subSequence(0, pinHiddenEditText.length() - 1));

                            // Posted so it runs after the text change is processed, leaving the
                            // caret at the end for the next digit.
                            pinHiddenEditText.post(new Runnable() {
                                @Override
                                public void run() {

                                    pinHiddenEditText.setSelection(
                                            pinHiddenEditText.getText().toString().length()
                                    );
                                }
                            });
                        }

                        // Returning true, even for empty text, stops the EditText from deleting a
                        // character on its own as well.
                        return true;
                    }
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        attached = true;

        if (flagCallback != null) {
            // Hides the host's bars again on each return to this screen.
            flagCallback.setLoading(false);
        }

        attachInputListeners();
    }

    private void onBackClicked(View v) {

        if (dismissable != null) {

            // With ChangeNumberActivity as host, this runs its onBackPressed.
            dismissable.dismiss2();
        }
    }

    private void onResendClicked(View v) {

        String androidId = UiHelper.getAndroidId(getContext());
        // Resends through submitMobile with newMobile and the device id from UiHelper.
        presenter.submitMobile(newMobile, androidId);
    }

    private void navigateToNewNumber(String enteredOtp) {

        // Keys must match those VerifyNewNumberFragment.onCreate reads: auth_token, mobile,
        // new_mobile and old_otp.
        Bundle bundle = new Bundle();
        bundle.putString("auth_token", authToken);
        bundle.putString("mobile", mobileNumber);
        bundle.putString("new_mobile", newMobile);
        bundle.putString("old_otp", enteredOtp);

        // Navigates to the verify-new destination with this bundle as its arguments.
        navController.navigate(R.id.dst_verify_new_otp_nav, bundle);
    }

    private String getEnteredOtp() {

        return pinHiddenEditText.getText().toString();
    }

    private static void onReceiveCallClicked(View v) {}
}
