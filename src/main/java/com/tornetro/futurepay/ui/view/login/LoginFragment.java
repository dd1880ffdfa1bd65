/*
 * Signs a customer in with a six-digit code sent to the mobile number passed in its arguments.
 * When the view is created, the fragment stores the Firebase instance token once it arrives. It
 * also builds a LoginPresenter with the mobile and the value from UiHelper.getAndroidId, and asks
 * it straight away to send a code; the presenter later returns a reference through setReference.
 * Continue validates the masked input, checks connectivity and submits the code with that
 * reference. Resend requests a new code, which replaces the reference. Busy state and messages are
 * shown as a progress dialog and a snackbar.
 */
package com.tornetro.futurepay.ui.view.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.viewmodel.LoginViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

public class LoginFragment extends Fragment implements LoginContract.LoginView {

    private EditText mobileOtpInput;
    private Button continueButton;
    private TextView resendOtpView;
    private String mobile;
    private LoginPresenter presenter;
    private ProgressDialog progressDialog;
    private NavController navController;
    private LoginViewModel viewModel;
    /**
     * Null until the presenter's send or resend callback delivers one; each new delivery
     * overwrites the previous value.
     */
    private String reference;
    private FrameLayout progressContainer;
    private TextInputLayout otpLayout;
    String enteredOtp = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Makes the whole activity window resize when the keyboard opens, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The token arrives asynchronously, so it may be stored after the view is created or not
        // at all.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::storeFirebaseToken);
        progressDialog = UiHelper.createProgressDialog(getContext());
        presenter = new LoginPresenter(this, mobile, UiHelper.getAndroidId(getContext()),
                getActivity().getApplicationContext());
        // Because this runs in onCreateView, a code is requested again each time the view is
        // recreated, for example on return from the back stack.
        presenter.sendOtp();
        navController = NavHostFragment.findNavController(this);
        resendOtpView = rootView.findViewById(R.id.tv_resend_otp_login_fragment);
        mobileOtpInput = rootView.findViewById(R.id.et_mobile_otp_login_fragment);
        // Hides the typed characters as in a password field.
        mobileOtpInput.setTransformationMethod(new PasswordTransformationMethod());
        continueButton = rootView.findViewById(R.id.btn_continue_login_fragment);
        progressContainer =
                rootView.findViewById(R.id.fl_progress_fragment_login);
        otpLayout = rootView.findViewById(R.id.til_password_fragment_login);
        continueButton.setOnClickListener(this::onContinueClicked);
        resendOtpView.setOnClickListener(this::onResendClicked);
        mobileOtpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the keyboard once six characters are typed; this length is untrimmed,
                // unlike the one in validateOtp.
                if (s.length() == 6) {
                    UiHelper.hideKeyboard(getActivity());
                }
            }
        });
        return rootView;
    }

    /**
     * Failed lookups are dropped, and so is a result that arrives after the fragment has lost its
     * context.
     */
    private void storeFirebaseToken(Task<InstanceIdResult> task) {

        if (!task.isSuccessful()) {
            return;
        }
        if (getContext() != null) {
            CustomerPrefs.putString
                    (getContext(),
                            "customer_details",
                            "firebase_token",
                            task.getResult().getToken());
        }
    }

    /**
     * Trims the input and sets the layout error. An empty input gives the required-field message,
     * any length other than six (such as "1234") gives the six-digit message, and exactly six
     * passes null to clear the error. Only the length is checked, not whether the characters are
     * digits.
     */
    private boolean validateOtp() {

        boolean isMobileOtpValid;

        String mobileOtp = mobileOtpInput.getText().toString().trim();

        String err = null;

        if (mobileOtp.length() == 6) {
            isMobileOtpValid = true;
        } else {
            isMobileOtpValid = false;
        }

        if (TextUtils.isEmpty(mobileOtp)) {
            isMobileOtpValid = false;
            err = getString(R.string.this_is_req_field);
        } else if (!isMobileOtpValid) {
            err = getString(R.string.plz_enter_valid_6_digit_otp);
        }

        otpLayout.setError(err);
        return isMobileOtpValid;
    }

    private void onContinueClicked(View v) {

        UiHelper.hideKeyboard(getActivity());

        if (validateOtp()) {

            if (UiHelper.isNetworkConnected(getContext())) {
                // With no reference yet, a valid code is not submitted and no message is shown.
                if (reference != null) {
                    presenter.submitLogin(mobileOtpInput.getText().toString().trim(), reference);
                }
            } else {
                showMessage(getString(R.string.please_turn_on_net));
            }
        }
    }

    @Override
    public void setBusy(boolean busy) {

        if (busy) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    private void onResendClicked(View v) {
        if (UiHelper.isNetworkConnected(getContext())) {
            // Passes false as the presenter's notify flag; when offline, a tap only shows the
            // snackbar.
            presenter.resendOtp(false);
        } else {
            showMessage(getString(R.string.please_turn_on_net));
        }
    }

    @Override
    public void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public void showMessage(String message) {
        // Anchored on the continue button, so the view must exist when a message arrives.
        Snackbar.make(continueButton, message, Snackbar.LENGTH_LONG).show();
    }
}
