/*
 * Reads the mobile number, auth token and SignUpRequest from the arguments. It checks the typed
 * code's length, then hands it to VerifyOtpTask or asks OtpSendTask to send a new one. The task
 * calls back through the view contract: submitBbpcLink saves the customer, onOtpSuccess moves on,
 * and the error and message callbacks end in one Snackbar helper.
 */
package com.tornetro.futurepay.ui.view.verifyotp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.SignUpRequest;
import com.tornetro.futurepay.rpc.OtpSendTask;
import com.tornetro.futurepay.rpc.VerifyOtpTask;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

import customers.getprofile.GetProfileProto;
import customers.loginwithotp.LoginWithOtpProto;

/**
 * Sign-up's one-time-code screen: the code sent to the new member's number is verified and the
 * member registered (VerifyOtpTask with the form's SignUpRequest); the registered customer is
 * kept as CustomerPrefs reads it, and the congratulations screen follows.
 */
public class VerifyOtpRegisterFragment extends Fragment implements VerifyOtpContract.BbpcOtpView {
    private String mobile;
    private String authToken;
    private SignUpRequest signUpRequest;
    private EditText otpInput;
    private ProgressBar progress;
    /**
     * The application context outlives this fragment, so submitBbpcLink can save the customer even
     * if the fragment is detached by then.
     */
    private Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = requireContext().getApplicationContext();
        // Without arguments, mobile, authToken and signUpRequest stay null.
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
            authToken = getArguments().getString("auth_token");
            signUpRequest = getArguments().getParcelable("signup_request");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_verify_otp_register, container, false);
        otpInput = root.findViewById(R.id.et_otp_fragment_verify_otp_register);
        progress = root.findViewById(R.id.pb_fragment_verify_otp_register);
        root.findViewById(R.id.btn_verify_fragment_verify_otp_register).setOnClickListener(this::onVerifyClicked);
        root.findViewById(R.id.tv_resend_fragment_verify_otp_register).setOnClickListener(this::onResendClicked);
        return root;
    }

    private void onVerifyClicked(View v) {
        // Only the trimmed length is checked: "12345 " trims to five characters and is refused,
        // and the task is not started.
        String otp = otpInput.getText().toString().trim();
        if (otp.length() != 6) {
            showMessage(getString(R.string.plz_enter_valid_6_digit_otp));
            return;
        }
        new VerifyOtpTask(this, otp, mobile, "91", CustomerPrefs.getFirebaseToken(getContext()), 1, "",
                signUpRequest).execute();
    }

    private void onResendClicked(View v) {
        // The reply's message is shown as it comes.
        new OtpSendTask(this, payload -> showMessage(payload.getMessage()), mobile,
                UiHelper.getAndroidId(getContext()), 4, true).execute();
    }

    /** Runs on the task's thread, right after the back end registered the member. */
    @Override
    public void submitBbpcLink(String customerId, String token, String status, String otp, String email, String password) {
        // Names and email come from the sign-up form's request, not from the back end's answer.
        CustomerPrefs.saveCustomer(appContext, customerId, token, mobile,
                signUpRequest.getFirstName(), signUpRequest.getLastName(), signUpRequest.getEmail());
    }

    @Override
    public void onOtpSuccess() {
        // If CustomerPrefs reports no logged-in customer, the screen stays where it is.
        if (CustomerPrefs.isLoggedIn(requireContext())) {
            NavHostFragment.findNavController(this).navigate(R.id.dst_congratulations_fragment);
        }
    }

    @Override
    public void onCardLinked(GetProfileProto.GetProfileResponse msg) {
    }

    @Override
    public void onCardLinked(LoginWithOtpProto.LoginWithOtpResponse response) {
    }

    @Override
    public void showCardError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showErrorMessage(String msg) {
        showMessage(msg);
    }

    @Override
    public void showMessage(String text) {
        // Null or empty text is skipped, and so is any message once the view is gone.
        if (getView() != null && text != null && !text.isEmpty()) {
            Snackbar.make(getView(), text, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void setBusy(boolean busy) {
        // progress is null until onCreateView has run, so an early busy call does nothing.
        if (progress != null) {
            progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }
}
