/*
 * Collects a six-digit code for linking a wallet, sends it through the view model and reacts to
 * the outcome. Once the view exists, the view model's message and verified streams drive the
 * screen. An error message hides the progress dialog and shows the text. A true verified value
 * does one of two things: when the wallet-expiry state is pending, it finishes the host activity
 * and broadcasts a local event half a second later; otherwise it navigates to the updated screen.
 * The proceed button stays disabled until the trimmed input is exactly six characters, and the
 * resend link is greyed out for fifteen seconds after each tap.
 */
package com.tornetro.futurepay.ui.view.linkquikwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.ui.viewmodel.VerifyQWalletOTPVModel;
import com.tornetro.futurepay.util.CustomerPrefs;

public class VerifyQuikWalletOTPFragment extends FPLoadingFragment {

    /**
     * Created in onCreateView and cancelable by back press but not by touching outside; its
     * message is switched to the submitting text before each submission.
     */
    private ProgressDialog progressDialog4;
    private NavController navController;
    private VerifyQWalletOTPVModel viewModel;
    /**
     * Set only when the host context implements FlagCallback and null otherwise, which is why
     * onResume checks it.
     */
    private FlagCallback callback;
    private boolean submitting;
    private TextView sentToText;
    private EditText otpInput;
    private TextView resendOtpView;
    private TextView errorText;
    private ImageView proceedButton;

    private String walletId;
    private String maskedMobile;
    private View rootView;
    /**
     * Set in onAttach and checked, together with getContext(), before the delayed re-enable of the
     * resend link reads resources.
     */
    private boolean attached;

    /**
     * Posts an in-process "local_event_triggered" intent with event code 3 through the
     * application-wide LocalBroadcastManager, so it does not depend on the activity, which has
     * already been finished when this runs.
     */
    private static void sendOtpVerifiedEvent() {

        Intent intent = new Intent("local_event_triggered");
        intent.putExtra("event_name", 3);
        LocalBroadcastManager.getInstance(FPApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        if (context instanceof FlagCallback) {
            callback = (FlagCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            walletId = getArguments().getString("wallet_id");
        }
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(VerifyQWalletOTPVModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_verify_otp_quikwallet, container, false);
        rootView = v;
        maskedMobile = CustomerPrefs.getMobile(getContext());
        sentToText = v.findViewById(R.id.tv_we_sent_otp_mobile_no);
        otpInput = v.findViewById(R.id.et_otp);
        resendOtpView = v.findViewById(R.id.tv_resend_otp);
        errorText = v.findViewById(R.id.tv_err_msg);
        proceedButton = v.findViewById(R.id.iv_proceed);
        progressDialog4 = new ProgressDialog(getContext());
        progressDialog4.setCanceledOnTouchOutside(false);
        progressDialog4.setCancelable(true);
        progressDialog4.setMessage(getString(R.string.reading_otp));
        navController = NavHostFragment.findNavController(this);
        sentToText.setText(getString(R.string.we_sent_otp_mob_zz, maskedMobile));
        resendOtpView.setOnClickListener(this::onResendClicked);
        // Starts disabled so nothing can be submitted until the watcher below sees a full-length
        // code.
        proceedButton.setEnabled(false);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is measured after trimming, so " 123456 " enables the button while
                // "12345 " trims to five and keeps it off.
                if (s.toString().trim().length() == 6) {
                    proceedButton.setEnabled(true);
                } else {
                    proceedButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        proceedButton.setOnClickListener(this::onProceedClicked);

        otpInput.requestFocus();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            // Clears the host's title each time this fragment resumes.
            callback.setTitleText("");
        }
    }

    private void onProceedClicked(View v) {
        final String otp = otpInput.getText().toString().trim();

        // Length is checked on the trimmed text here, and submitOtp checks it once more.
        if (otp.length() == 6) {
            submitOtp(otp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both observers use the view's lifecycle owner, so updates stop once the view is
        // destroyed.
        viewModel.getMessage().observe(getViewLifecycleOwner(), this::onErrorMessage);
        viewModel.getVerified().observe(getViewLifecycleOwner(), this::onVerified);
    }

    /**
     * A false value is ignored and leaves the progress dialog as it is; only true stops the
     * loading state and moves on.
     */
    private void onVerified(Boolean verified) {

        if (verified) {
            updateLoadingState(false);
            // The activity is finished first and the event is posted 500 ms later on a Handler for
            // the calling thread's looper, so listeners learn of the verification after this
            // screen is gone.
            if (WalletExpiryState.getInstance().isPending()) {
                getActivity().finish();
                new Handler().postDelayed(VerifyQuikWalletOTPFragment::sendOtpVerifiedEvent, 500);
            } else {
                navController.navigate(R.id.dst_qwallet_updated_fragment);
            }
        }
    }

    /**
     * Also the route for error messages from the view model: it hides the dialog first and then
     * shows the text.
     */
    @Override
    public void showMessage(String message) {
        updateLoadingState(false);
        showError(message);
    }

    private void showError(String message) {

        // Null and empty messages are skipped, so the error line keeps its previous text and
        // visibility.
        if (message != null && !TextUtils.isEmpty(message)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
    }

    /**
     * Passes false to the base class whatever is requested; this fragment shows progress through
     * its own dialog in updateLoadingState.
     */
    @Override
    public void setBusy(boolean busy) {
        super.setBusy(false);
    }

    /**
     * Does nothing before onCreateView has built the dialog or once the fragment has no context,
     * so callbacks arriving after detach leave the UI alone.
     */
    public void updateLoadingState(boolean busy) {

        if (getContext() != null && progressDialog4 != null) {
            if (busy) {
                submitting = true;
                progressDialog4.setMessage(getString(R.string.submitting_otp));
                progressDialog4.show();
            } else {
                progressDialog4.dismiss();
            }
        }
    }

    /**
     * Restores the link's clickable state and normal colour after the fifteen-second wait.
     */
    private void enableResend() {
        if (attached && getContext() != null) {
            resendOtpView.setEnabled(true);
            resendOtpView.setClickable(true);
            resendOtpView.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    /**
     * Clicks are turned off before the request, so repeated taps cannot start more resends until
     * the 15 000 ms delay posted on the view itself has passed.
     */
    private void onResendClicked(View v) {
        resendOtpView.setEnabled(false);
        resendOtpView.setClickable(false);
        resendOtpView.setTextColor(getResources().getColor(R.color.light_grey));
        resendOtpView.postDelayed(
                this::enableResend, 15_000
        );
        viewModel.resendOtp();
    }

    private void submitOtp(String otp) {

        // Repeats the length check so that any caller, not only the button, shows the dialog only
        // for a six-character code.
        if (otp.length() == 6) {
            updateLoadingState(true);
            viewModel.verifyOtp(otp);
        }
    }

    private void onErrorMessage(String errorMessage) {

        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
            showMessage(errorMessage);
        }
    }
}
