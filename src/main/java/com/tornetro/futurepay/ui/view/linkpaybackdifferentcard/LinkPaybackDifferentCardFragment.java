/*
 * Screen that takes a 10-digit mobile number and a four-digit PIN and asks LinkPaybackPresenter
 * either to link the card or to start a forgot-PIN flow for that number. The PIN is typed into one
 * hidden EditText. A TextWatcher copies each of its characters into four masked boxes, focus on
 * any box is sent back to the hidden field, and a key listener handles Delete on it. The link
 * button is enabled only while the hidden field holds exactly four characters. When onLinkResult
 * fires, the fragment calls WalletSync.loadAndSaveWallets with a lambda that navigates to the
 * congratulations destination, passing along the wallet id taken from its arguments.
 */
package com.tornetro.futurepay.ui.view.linkpaybackdifferentcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.network.LinkDelinkPaybackApi;
import androidx.fragment.app.Fragment;
import com.tornetro.futurepay.listeners.BackActionListener;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.broadcasts.KeyBoardBM;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;
import com.tornetro.futurepay.util.PasswordMaskTransformation;
import com.tornetro.futurepay.util.CustomerPrefs;

/**
 * The fragment serves as its own text watcher, focus listener and key listener for the PIN fields,
 * and is passed to the presenter as both contract and callback.
 */
public class LinkPaybackDifferentCardFragment extends Fragment implements PaybackCardContract, LinkDelinkPaybackApi.LinkDelinkPaybackCallback, BackActionListener, View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    private ImageView logoImageView;
    private TextView forgotPinText;
    private EditText mobileEditText;
    private EditText pin1EditText;
    private EditText pin2EditText;
    private EditText pin3EditText;
    private EditText pin4EditText;
    /**
     * Holds the real PIN text, which is what gets sent. The four digit boxes only display its
     * characters and are never read back.
     */
    EditText hiddenPinEditText;
    private Button linkButton;
    private NavController navController;
    private LinkPaybackPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Read from the "wallet_id" argument in onCreate and forwarded unchanged in the
     * congratulations bundle; it stays null when the fragment has no arguments.
     */
    private String walletId;
    /**
     * Created in onCreateView and unregistered and nulled in onDestroyView, so each registration
     * lives for exactly one view.
     */
    private KeyBoardBM keyboardVisibilityReceiver;

    /**
     * Returns the untrimmed hidden text, so this is exactly what linkPayback receives.
     */
    private String getEnteredPin() {
        return hiddenPinEditText.getText().toString();
    }

    /**
     * Only the trimmed length is checked: exactly 10 characters passes. On failure it also shows a
     * Toast, so calling it has a visible side effect.
     */
    private boolean isMobileValid() {
        if (mobileEditText.getText().toString().trim().length() == 10)
            return true;
        else {
            Toast.makeText(getContext(), R.string.enter_valid_mobile_no, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Registers this fragment on all five PIN fields. The hidden field gets the text watcher and
     * the key listener, the boxes get focus and key listeners.
     */
    private void setupListeners() {
        hiddenPinEditText.addTextChangedListener(this);
        pin1EditText.setOnFocusChangeListener(this);
        pin2EditText.setOnFocusChangeListener(this);
        pin3EditText.setOnFocusChangeListener(this);
        pin4EditText.setOnFocusChangeListener(this);
        pin1EditText.setOnKeyListener(this);
        pin2EditText.setOnKeyListener(this);
        pin3EditText.setOnKeyListener(this);
        pin4EditText.setOnKeyListener(this);
        hiddenPinEditText.setOnKeyListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Mirrors the hidden PIN field into the four visible digit boxes
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the box for the newest position is written and every later box is cleared, so the
        // same code covers typing and the shorter text left after a Delete. For example, "12" puts
        // '2' in box 2 and empties boxes 3 and 4. Length 0 clears only box 1, since the others
        // were already emptied on the way down, and lengths above 4 change nothing.
        if (s.length() == 0) {
            pin1EditText.setText("");
        } else if (s.length() == 1) {
            pin1EditText.setText("" + s.charAt(0));
            pin2EditText.setText("");
            pin3EditText.setText("");
            pin4EditText.setText("");
        } else if (s.length() == 2) {
            pin2EditText.setText("" + s.charAt(1));
            pin3EditText.setText("");
            pin4EditText.setText("");
        } else if (s.length() == 3) {
            pin3EditText.setText("" + s.charAt(2));
            pin4EditText.setText("");
        } else if (s.length() == 4) {
            pin4EditText.setText("" + s.charAt(3));
            // The keyboard closes as soon as the fourth digit arrives.
            hideKeyboard(pin4EditText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to the hidden field. Exactly four trimmed characters enables the
        // button with the active background; any other count disables it with the grey one.
        if (getEnteredPin().trim().length() == 4) {
            linkButton.setEnabled(true);
            linkButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rounded_btn));
        } else {
            linkButton.setEnabled(false);
            linkButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.grey_rounded_btn));
        }
    }

    public void showKeyboard(EditText editText) {
        if (editText == null)
            return;
        // getActivity() is dereferenced directly, so this must run while the fragment is attached.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    @Override
    public void onLinkResult(final boolean isLinked) {
        // Navigation runs through WalletSync.loadAndSaveWallets instead of being called directly
        // from the callback.
        WalletSync.loadAndSaveWallets(null, null, () -> LinkPaybackDifferentCardFragment.this.navigateToCongratulations(isLinked), getContext(), AppDatabase.getInstance(getContext()));
    }

    public void navigateToCongratulations(boolean isLinked) {
        Bundle bundle = new Bundle();
        // The linked flag is saved to CustomerPrefs before navigating, whatever value isLinked
        // has.
        CustomerPrefs.setPaybackLinked(getContext(), isLinked);
        bundle.putString("congrats_msg", getString(R.string.your_payback_card_is_succ_linked));
        bundle.putBoolean("was_from_payback", true);
        bundle.putString("wallet_id",walletId);
        // Inside SubWalletsActivity, setPopUpTo with inclusive true removes
        // dst_sub_wallet_rewamp_fragment and everything above it from the back stack before the
        // congratulations destination is shown. In any other host, navigation keeps the existing
        // back stack.
        if(getActivity() instanceof SubWalletsActivity){
            NavOptions.Builder navOptionsBuilder = new NavOptions.Builder();
            navOptionsBuilder.setPopUpTo(R.id.dst_sub_wallet_rewamp_fragment,true);
            navController.navigate(R.id.dst_congratulations_fragment,bundle,navOptionsBuilder.build());
        }else
            navController.navigate(R.id.dst_congratulations_fragment,bundle);
    }

    @Override
    public void onBackPressedTracked() {
        // The back click is tracked first. Navigating back happens only when the fragment is still
        // attached to an activity.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_payback_different_card_link_back_click");
        if (getActivity() != null)
            UiHelper.goBack(getActivity());
    }

    @Override
    public void showMessage(String message) {
        // Null or empty text is ignored. The Snackbar needs the fragment's view, so messages that
        // arrive before the view exists or after it is destroyed are dropped.
        if (message == null || TextUtils.isEmpty(message))
            return;
        if (getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showError(String error) {
        // Errors use the same Snackbar path as ordinary messages.
        showMessage(error);
    }

    /**
     * Focusability is forced on, both normal and in touch mode, before requestFocus, so the call
     * can take focus even if the layout declared the field unfocusable.
     */
    public static void focusEditText(EditText editText) {
        if (editText == null)
            return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void hideKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the field's window token, so any field in the same window
        // would do.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_link_payback_different_card, viewGroup, false);
        navController = NavHostFragment.findNavController(this);
        // Customer details are read from CustomerPrefs once, when the view is created, and handed
        // to the new presenter.
        presenter = new LinkPaybackPresenter(CustomerPrefs.getCustomerDetails(getContext()), this, this);
        progressDialog = UiHelper.createProgressDialog(getContext());
        // The keyboard starts hidden, and the window resizes when it opens, which gives the scroll
        // view room to bring the link button into view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        forgotPinText = (TextView) view.findViewById(R.id.tv_forgot_pin_fragment_link_payback_different_card);
        mobileEditText = (EditText) view.findViewById(R.id.et_mobile_fragment_link_payback_different_card);
        linkButton = (Button) view.findViewById(R.id.btn_link_fragment_link_payback_different_card);
        hiddenPinEditText = (EditText) view.findViewById(R.id.pin_hidden_edittext);
        pin1EditText = (EditText) view.findViewById(R.id.et_pin1_fragment_link_payback_different_card);
        pin2EditText = (EditText) view.findViewById(R.id.et_pin2_fragment_link_payback_different_card);
        pin3EditText = (EditText) view.findViewById(R.id.et_pin3_fragment_link_payback_different_card);
        pin4EditText = (EditText) view.findViewById(R.id.et_pin4_fragment_link_payback_different_card);
        // Each visible box displays through PasswordMaskTransformation. The hidden field is left
        // untouched.
        pin1EditText.setTransformationMethod(new PasswordMaskTransformation());
        pin2EditText.setTransformationMethod(new PasswordMaskTransformation());
        pin3EditText.setTransformationMethod(new PasswordMaskTransformation());
        pin4EditText.setTransformationMethod(new PasswordMaskTransformation());

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollv_fragment_link_payback_different_card);
        logoImageView = (ImageView) view.findViewById(R.id.iv_payback_logo_fragment_link_payback_different_card);

        // Linking starts only after isMobileValid passes; otherwise that method has already shown
        // its Toast.
        linkButton.setOnClickListener(v -> {
            if (LinkPaybackDifferentCardFragment.this.isMobileValid()) {
                MoEngageTracker.trackEvent(LinkPaybackDifferentCardFragment.this.getContext(), "fp_payback_different_card_details_entered_click");
                String string = LinkPaybackDifferentCardFragment.this.mobileEditText.getText().toString().trim();
                // The mobile number is passed trimmed, the PIN untrimmed, and the third argument
                // is always true.
                LinkPaybackDifferentCardFragment.this.presenter.linkPayback(LinkPaybackDifferentCardFragment.this.getEnteredPin(), string, true);
            }
        });
        forgotPinText.setOnClickListener(v -> {
            String string = LinkPaybackDifferentCardFragment.this.mobileEditText.getText().toString();
            // Here the untrimmed text must be exactly 10 characters, the failure shows a Snackbar
            // instead of a Toast, and the untrimmed text goes to forgotPin.
            if (string.length() != 10)
                LinkPaybackDifferentCardFragment.this.showMessage(LinkPaybackDifferentCardFragment.this.getString(R.string.enter_valid_mobile_no));
            else {
                MoEngageTracker.trackEvent(LinkPaybackDifferentCardFragment.this.getContext(), "fp_payback_different_card_forgot_pin_initiated_click");
                LinkPaybackDifferentCardFragment.this.presenter.forgotPin(string);
            }
        });

        // The logo URL comes from the wallet_logo_zz format string with "05" filled in, and
        // fp_placeholder shows until Glide loads the image.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(getString(R.string.wallet_logo_zz, "05"));
        requestBuilder.apply(new RequestOptions().placeholder(R.drawable.fp_placeholder));
        requestBuilder.into(logoImageView);

        // Scrolls the link button into view when the keyboard is shown
        keyboardVisibilityReceiver = new KeyBoardBM(isVisible -> {
            // The scroll is posted so that it runs after the pending layout pass, once the window
            // has resized for the keyboard and linkButton.getY() has its new value.
            if (isVisible)
                scrollView.post(() -> scrollView.smoothScrollTo(0, (int) linkButton.getY()));
        });
        // Listens only on the local broadcast action "keyboard_hide_show" and is paired with the
        // unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardVisibilityReceiver, new IntentFilter("keyboard_hide_show"));
        return view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus on any of the four boxes moves focus to the hidden field and opens the keyboard,
        // so every keystroke lands in the hidden field. Losing focus does nothing.
        switch (view.getId()) {
            case R.id.et_pin1_fragment_link_payback_different_card: {
                if (hasFocus) {
                    focusEditText(hiddenPinEditText);
                    showKeyboard(hiddenPinEditText);
                    break;
                }
                break;
            }

            case R.id.et_pin2_fragment_link_payback_different_card: {
                if (hasFocus) {
                    focusEditText(hiddenPinEditText);
                    showKeyboard(hiddenPinEditText);
                }
                break;
            }

            case R.id.et_pin3_fragment_link_payback_different_card: {
                if (hasFocus) {
                    focusEditText(hiddenPinEditText);
                    showKeyboard(hiddenPinEditText);
                }
                break;
            }

            case R.id.et_pin4_fragment_link_payback_different_card: {
                if (hasFocus) {
                    focusEditText(hiddenPinEditText);
                    showKeyboard(hiddenPinEditText);
                }
                break;
            }

        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.pin_hidden_edittext:
                    // Delete clears the last filled digit box and drops the last character of the hidden PIN
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Delete first empties the box matching the current length. For example,
                        // with "123" box 3 is cleared, and then the text is cut to "12".
                        if (hiddenPinEditText.getText().length() == 4)
                            pin4EditText.setText("");
                        else if (hiddenPinEditText.getText().length() == 3)
                            pin3EditText.setText("");
                        else if (hiddenPinEditText.getText().length() == 2)
                            pin2EditText.setText("");
                        else if (hiddenPinEditText.getText().length() == 1)
                            pin1EditText.setText("");

                        if (hiddenPinEditText.length() > 0) {
                            // Setting the shortened text fires onTextChanged again, which rewrites
                            // box 2 and clears boxes 3 and 4, and afterTextChanged then disables
                            // the button.
                            hiddenPinEditText.setText(hiddenPinEditText.getText().subSequence(0, hiddenPinEditText.length() - 1));
                            // Posted to the field's queue, so MoveCursorToEndRunnable runs after
                            // this setText has been handled.
                            hiddenPinEditText.post(new MoveCursorToEndRunnable(this));
                        }

                        // Returning true consumes the Delete, so the EditText does not also remove
                        // a character itself, even when the field is already empty.
                        return true;
                    }
                    break;
            }
        }
        // Key-up events, other keys and keys on the digit boxes return false and get the default
        // handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume, after onCreateView has assigned each field they
        // use.
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered before super.onDestroyView(), while getContext() is still
        // usable, and nulling it skips the step on a second call.
        if (keyboardVisibilityReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardVisibilityReceiver);
            keyboardVisibilityReceiver = null;
        }
        super.onDestroyView();
    }
}
