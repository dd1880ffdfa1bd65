/*
 * Screen that collects a six-digit OTP to link a Profit Club card. onCreate reads the mobile, card
 * number and wallet id from the arguments. onCreateView then builds an OtpRequester around this
 * fragment, so onCreate must run first. The resend and call buttons request a new OTP and grey
 * themselves out for 15 seconds. Proceed submits the code once exactly six trimmed characters are
 * entered. A successful exchange arrives in onOtpSuccess, which syncs wallets and then calls
 * updateLoadingState. That marks the card linked, reports the result to the host and shows the
 * success sheet.
 */
package com.tornetro.futurepay.ui.view.verifyotp;

import android.app.Activity;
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

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.TextWithButtonsBSDialogFragment;
import com.tornetro.futurepay.callback.ActivityResultCallback;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;

public class VerifyBBPCOTPFragment extends FPLoadingFragment implements CardDelinkTask.BbpcLinkListener, Dismissable, VerifyOtpContract.OtpView {
    /**
     * Set in onAttach only when the host implements ActivityResultCallback; while null, a
     * successful link is not reported back.
     */
    private ActivityResultCallback resultListener;

    private String walletId;

    private VerifyOtpContract.OtpRequestApi otpRequester;
    private EditText otpInput;
    private TextView resendButton;
    private TextView callOtpButton;
    private TextView errorText;
    private ProgressDialog progressDialog8;
    private TextView mobileLabel;
    private ImageView proceedButton;
    private NavController navController;
    /**
     * True between onAttach and onDetach; the delayed re-enable callbacks check it because they
     * can fire after the fragment has left its host.
     */
    private boolean attached;
    private String mobile;
    private boolean submitting;
    /**
     * Read from the bbpc_card_no argument; when null, the resend and call buttons still disable
     * themselves but send no request.
     */
    private String cardNo;
    private FlagCallback hostListener;
    private Dismissable parentListener;
    private View rootView;

    public VerifyBBPCOTPFragment() {
    }

    /**
     * Runs as the completion callback of the wallet sync started in onOtpSuccess.
     */
    private void onVerifiedLink() {
       updateLoadingState(true);
    }

    private void onVerifyClicked(@SuppressWarnings("unused") View v) {
        String otp = otpInput.getText().toString().trim();
        // Proceed is only enabled at six characters, but the length is checked again here before
        // submitting.
        if (otp.length() == 6) {
            submitOtp(otp);
        }
    }

    private void disableCallOtpButton() {
        callOtpButton.setClickable(false);
        callOtpButton.setTextColor(getResources().getColor(R.color.light_grey));
        callOtpButton.setBackgroundColor(0);
        // The Handler binds to the looper of the calling thread, the main thread for a click.
        // After 15000 ms it re-enables the button unless the fragment has detached.
        new Handler().postDelayed(() -> {
            enableCallOtpButton();
        }, 15000);
    }

    private void onCallOtpClicked(@SuppressWarnings("unused") View v) {
        disableCallOtpButton();
        // Passes true as the last flag, where the resend button passes false; that flag is how the
        // two requests differ.
        if (cardNo != null)
            otpRequester.requestOtp(cardNo, CustomerPrefs.getCustomerId(getContext()), CustomerPrefs.getCustomerToken(getContext()), true);
    }

    private void onResendClicked(@SuppressWarnings("unused") View v) {
        resendButton.setEnabled(false);
        resendButton.setClickable(false);
        resendButton.setTextColor(getResources().getColor(R.color.light_grey));
        // Uses the button's own postDelayed for the same 15-second lockout as the call button.
        resendButton.postDelayed(this::enableResendButton, 15000);
        if (cardNo != null)
            otpRequester.requestOtp(cardNo, CustomerPrefs.getCustomerId(getContext()), CustomerPrefs.getCustomerToken(getContext()), false);
    }

    private void submitOtp(String otp) {
        if (otp.length() == 6) {
            // The dialog stays up until onOtpSuccess or showMessage hides it.
            setProgressVisible(true);
                otpRequester.submitCustomerDetails(otp, CustomerPrefs.getCustomerDetails(getContext()));
        }
    }

    private void enableCallOtpButton() {
        // Skips the work once detached, since the delayed post may outlive the fragment's host.
        if (!attached)
            return;
        callOtpButton.setClickable(true);
        callOtpButton.setTextColor(getResources().getColor(R.color.blue));
        callOtpButton.setBackground(getResources().getDrawable(R.drawable.border_bottom_blue));
    }

    private void enableResendButton() {
        if (!attached)
            return;
        resendButton.setEnabled(true);
        resendButton.setClickable(true);
        resendButton.setTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onOtpSuccess() {
        // Hides the submit dialog before the wallet sync. The sync's callback chains to
        // onVerifiedLink and then to updateLoadingState.
        setProgressVisible(false);
        WalletSync.loadAndSaveWallets(this, null, () -> VerifyBBPCOTPFragment.this.onVerifiedLink(), getContext(), AppDatabase.getInstance(getContext()));
    }

    @Override
    public void onBBPCLinkedDelinked(boolean b) {
        //nothing to do
    }

    // Marks the BBPC as linked, reports it to the host and shows the success sheet.
    public void updateLoadingState(boolean isLoading) {
        // Returns without saving the linked flag when there is no activity, because the sheet
        // below needs its fragment manager.
        if (getActivity() == null)
            return;
        CustomerPrefs.setBbpcLinked(getContext(), true);
        Bundle args = new Bundle();
        args.putBoolean("was_from_bbpc", true);
        args.putString("wallet_id", walletId);
        BottomSheetDialogFragment d = TextWithButtonsBSDialogFragment.newInstance("Your Big Bazaar Profit Club is Successfully Linked", "Congratulations !",  R.drawable.ic_done, null, null);
        // Reports to the host before the success sheet is shown.
        if (resultListener != null) {
            Intent intent = new Intent();
            intent.putExtra("wallet_id", "04");
            intent.putExtra("is_linked", true);
            resultListener.onActivityResult(Activity.RESULT_OK, intent);
        }
        d.show(getActivity().getSupportFragmentManager(), "bbpclinked");
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Requires both attachment and a created view, since the snackbar is anchored to the root
        // view.
        if (attached && rootView != null)
            Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String message) {
        // Tasks given this fragment as their MessageCallback report here. The dialog is hidden
        // first so the inline error is visible.
        setProgressVisible(false);
        showError(message);
    }

    public void setProgressVisible(boolean visible) {
        // The dialog only exists after onCreateView, so earlier calls do nothing.
        if (getContext() == null)
            return;
        if (progressDialog8 == null)
            return;

        if (visible) {
            submitting = true;
            progressDialog8.setMessage(getString(R.string.submitting_otp));
            progressDialog8.show();
        } else {
            progressDialog8.dismiss();
        }
    }

    public void showError(String message) {
        // A null or empty message leaves any earlier error text in place, and nothing here hides
        // errorText again.
        if (message != null && !TextUtils.isEmpty(message)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
    }

    @Override
    public void setBusy(boolean isBusy) {
        super.setBusy(false);
    }

    @Override
    public void dismiss2() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // Each host callback is picked up only if the activity implements that interface; the rest
        // stay null.
        if (context instanceof FlagCallback)
            hostListener = (FlagCallback) context;
        if (context instanceof Dismissable) {
            parentListener = (Dismissable) context;
        }
        if (context instanceof ActivityResultCallback) {
            resultListener = (ActivityResultCallback) context;
        }
        // Tells the host to stop its own loading state while this screen is attached; onDetach
        // sets it back to true.
        if (hostListener != null) {
            hostListener.setLoading(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
            cardNo = getArguments().getString("bbpc_card_no");
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_verify_otp_bbpc, container, false);
        rootView = root;
        new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()));
        // This fragment serves as both the view and the link listener. The mobile comes from the
        // arguments read in onCreate.
        otpRequester = new OtpRequester(this, mobile, UiHelper.getAndroidId(getContext()), CustomerPrefs.getFirebaseToken(getContext()), this);

        mobileLabel = root.findViewById(R.id.tv_we_sent_otp_mobile_no);
        otpInput = root.findViewById(R.id.et_otp);
        resendButton = root.findViewById(R.id.tv_resend_otp);
        callOtpButton = root.findViewById(R.id.tv_otp_on_call);
        errorText = root.findViewById(R.id.tv_err_msg);
        proceedButton = root.findViewById(R.id.iv_proceed);

        progressDialog8 = new ProgressDialog(getContext());
        progressDialog8.setCanceledOnTouchOutside(false);
        // The dialog can be cancelled with back but not by tapping outside it.
        progressDialog8.setCancelable(true);
        progressDialog8.setMessage(getString(R.string.reading_otp));

        navController = NavHostFragment.findNavController(this);

        mobileLabel.setText(getString(R.string.we_sent_otp_mob_bbpc));

        resendButton.setOnClickListener(this::onResendClicked);
        callOtpButton.setOnClickListener(this::onCallOtpClicked);
        // Proceed starts disabled and the watcher below enables it only at six characters.
        proceedButton.setEnabled(false);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means surrounding spaces don't count, so "123456 " enables proceed
                // while "12345 " does not.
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
        proceedButton.setOnClickListener(this::onVerifyClicked);

        return root;
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing is dismissed so it does not outlive the view it was created for.
        if (progressDialog8 != null)
            progressDialog8.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is false, any pending 15-second re-enable callbacks return early.
        attached = false;
        if (hostListener != null) {
            hostListener.setLoading(true);
        }
    }
}
