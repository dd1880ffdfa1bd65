/*
 * Collects a transaction or bill reference and a comment, sends them through FeedbackSubmitter,
 * and offers two policy pages and a phone dial action. The flags fromHistory and
 * fromWalletDetails, plus walletId, come from the arguments and in every click handler choose the
 * event name passed to MoEngageTracker and whether the wallet id is attached. Submission is
 * asynchronous: onSubmitClick validates and hands onFeedbackSubmitted to the submitter as the
 * result listener, and that callback shows any returned text and clears the form. onResume resets
 * the host toolbar each time the screen comes back, for example after returning from a policy web
 * view.
 */
package com.tornetro.futurepay.ui.view.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class FeedbackFragment extends FPLoadingFragment implements Dismissable {

    private EditText txnIdInput;
    private EditText commentInput;
    private Button submitButton;
    private Button callButton;
    private Button customerServicePolicyButton;
    private Button privacyPolicyButton;
    private LinearLayout callLayout;
    private TextInputLayout txnIdLayout;
    /**
     * Created anew in each onCreateView with the stored customer id and token, and with this
     * fragment as the message host handed on to the fetch task.
     */
    private FeedbackSubmitter submitter;
    /**
     * Reference passed in as "txn_id"; used only to prefill the input, while submit reads the
     * input field itself.
     */
    private String txnId;
    private ProgressCallback bottomNavHost;
    private FlagCallback toolbarHost;
    private boolean fromHistory;
    private boolean fromWalletDetails;
    private String walletId;
    private NavController navController;

    public FeedbackFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof ProgressCallback){
            bottomNavHost = (ProgressCallback) context;
        }

        if(context instanceof FlagCallback){
            toolbarHost = (FlagCallback)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            txnId = getArguments().getString("txn_id");
            fromHistory = getArguments().getBoolean("is_from_history");
            fromWalletDetails = getArguments().getBoolean("is_from_wallet_details");
            walletId = getArguments().getString("wallet_id");
        }

        // Pans the window instead of resizing it when the soft keyboard opens; getActivity() is
        // non-null here because the fragment is attached before onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        submitter = new FeedbackSubmitter(CustomerPrefs.getCustomerId(getContext()), CustomerPrefs.getCustomerToken(getContext()), this);
        navController = NavHostFragment.findNavController(this);

        txnIdInput = (EditText) view.findViewById(R.id.et_txn_id_fragment_feedback);
        commentInput = (EditText) view.findViewById(R.id.et_comment_fragment_feedback);
        submitButton = (Button) view.findViewById(R.id.btn_submit_fragment_feedback);
        callButton = (Button) view.findViewById(R.id.btn_call_fragment_feedback);
        customerServicePolicyButton = (Button) view.findViewById(R.id.btn_cus_ser_pol_fragment_feedback);
        privacyPolicyButton = (Button) view.findViewById(R.id.btn_pri_pol_fragment_feedback);
        txnIdLayout = (TextInputLayout) view.findViewById(R.id.til_txn_id_fragment_feedback);
        callLayout = (LinearLayout) view.findViewById(R.id.ll_call_fragment_feedback);

        // Prefill is skipped when no "txn_id" argument was given, leaving the field as the layout
        // defines it.
        if(txnId != null){
            txnIdInput.setText(txnId);
        }

        privacyPolicyButton.setOnClickListener(this::onPrivacyPolicyClick);
        customerServicePolicyButton.setOnClickListener(this::onCustomerServicePolicyClick);
        submitButton.setOnClickListener(this::onSubmitClick);


        // One listener instance serves both the whole call row and its button, so either tap takes
        // the same path.
        View.OnClickListener callClickListener = this::onCallClick;
        callLayout.setOnClickListener(callClickListener);
        callButton.setOnClickListener(callClickListener);

        // Submit is only enabled while a comment is entered
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so clearing the comment disables submit again; a comment
                // of only spaces still counts as text.
                if(editable.length() > 0){
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

        });
        return view;
    }

    private void onPrivacyPolicyClick(View view) {
        // Precedence: the default event is replaced when fromWalletDetails is set, then again when
        // fromHistory is set, so with both flags true the history event wins.
        String event = "fp_more_feedback_privacy_policy_viewed_click";
        if(fromWalletDetails){
            event = "fp_format_wallet_lastfive_transaction_feedback_privacy_policy_viewed_click";
        }

        if(fromHistory){
            event = "fp_format_wallet_transaction_feedback_privacy_policy_viewed_click";
        }

        PayloadBuilder payload = new PayloadBuilder();

        // The wallet id is attached only for the two wallet origins; the bill reference is always
        // sent, even when empty.
        if(fromWalletDetails || fromHistory){
            payload.putAttrString("fp_format_wallet_id",walletId);
        }
        payload.putAttrString("fp_bill_no_ref_no",txnIdInput.getText().toString());

        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                event,
                payload);

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.priv_pol));
        // The web view gets this fragment's class as "from_class" and the current reference as
        // "bill_no", along with the title and the URL built from the base address.
        bundle.putSerializable("from_class",getClass());
        bundle.putString("bill_no",txnIdInput.getText().toString());
        bundle.putString("url_to_load", getString(R.string.zz_pri_pol, "https://cdn.example/"));

        navController.navigate(R.id.dst_webview_fragment, bundle);
    }

    private void onCustomerServicePolicyClick(View view) {
        // Same choice as the privacy policy path: with both flags set, the fromHistory event is
        // used.
        String event = "fp_more_feedback_customer_service_policy_viewed_click";
        if(fromWalletDetails){
            event = "fp_format_wallet_lastfive_transaction_feedback_customer_service_policy_viewed_click";
        }

        if(fromHistory){
            event = "fp_format_wallet_transaction_feedback_customer_service_policy_viewed_click";
        }

        PayloadBuilder payload = new PayloadBuilder();

        if(fromWalletDetails || fromHistory){
            payload.putAttrString("fp_format_wallet_id",walletId);
        }
        payload.putAttrString("fp_bill_no_ref_no",txnIdInput.getText().toString());

        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                event,
                payload);

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.cust_serv_policy));
        bundle.putSerializable("from_class",getClass());
        bundle.putString("bill_no",txnIdInput.getText().toString());
        bundle.putString("url_to_load", getString(R.string.zz_cus_ser_pol, "https://cdn.example/"));

        navController.navigate(R.id.dst_webview_fragment, bundle);
    }

    private void onSubmitClick(View view) {
        // Trimmed here, so "  AB12 " is tracked and sent as "AB12"; the comment is sent as typed.
        String txnId = txnIdInput.getText().toString().trim();
        // Nothing is tracked or sent when the comment is empty; validateComment shows the
        // required-field error instead.
        if(validateComment()){
            String comment = commentInput.getText().toString();

            String event = "fp_more_feedback_submited_click";
            if(fromWalletDetails){
                event = "fp_format_wallet_lastfive_transaction_detail_feedback_submited_click";
            }

            if(fromHistory){
                event = "fp_format_wallet_transaction_detail_feedback_submited_click";
            }

            PayloadBuilder payload = new PayloadBuilder()
                    .putAttrString("fp_bill_no_ref_no", txnId)
                    .putAttrString("fp_date_and_time", DateUtils.currentDateTime())
                    .putAttrString("fp_comment", comment);
            if(fromWalletDetails || fromHistory){
                payload.putAttrString("fp_format_wallet_id",walletId);
            }


            MoEngageTracker.trackEvent(FPApplication.getInstance(),
                    event,
                    payload);

            // The form is cleared later, in onFeedbackSubmitted, not here.
            submitter.submit(this::onFeedbackSubmitted, txnId, comment);
        }

        // The keyboard is hidden whether or not validation passed; the null check covers a click
        // arriving while detached.
        if(getActivity() != null){
            UiHelper.hideKeyboard(getActivity());
        }
    }

    private void onCallClick(View v) {
        // Event and payload are chosen in two steps. With only fromHistory: the history event, the
        // wallet id, and the reference, time and comment. With fromWalletDetails set: the
        // wallet-details event with no reference, time or comment, and the wallet id only if
        // fromHistory is also set. With neither: the default event with reference, time and
        // comment.
        String event = "fp_more_feedback_called_click";

        PayloadBuilder payload = new PayloadBuilder();

        if(fromHistory){
            event = "fp_format_wallet_transaction_detail_feedback_called_click";
            payload.putAttrString("fp_format_wallet_id",walletId);
        }

        if(fromWalletDetails){
            event = "fp_format_wallet_lastfive_transaction_detail_feedback_called_click";
        } else {
            payload.putAttrString("fp_bill_no_ref_no", txnIdInput.getText().toString())
                    .putAttrString("fp_date_and_time", DateUtils.currentDateTime())
                    .putAttrString("fp_comment", commentInput.getText().toString());
        }

        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                event,
                payload);

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself, so the user still confirms it.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:18005550100"));
        startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        // Does nothing once the view is gone or when the message is null or empty, so results
        // arriving after leaving the screen are dropped.
        if(getView() != null){
            if(!TextUtils.isEmpty(message)){
                Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if(bottomNavHost != null){
            bottomNavHost.setProgressVisible(false);
        }

        if(toolbarHost != null){
            // Runs on every resume, not just the first, so the toolbar state is restored after the
            // web view or any other screen changed it.
            toolbarHost.setLoading(true);
            toolbarHost.setEnabled(true);
            toolbarHost.setBackVisible(true);
            toolbarHost.setSelected(true);
        }
    }

    /**
     * Result listener for FeedbackSubmitter; the form is cleared even when no message text came
     * back.
     */
    private void onFeedbackSubmitted(String smsContent) {
        if(!TextUtils.isEmpty(smsContent)){
            showMessage(smsContent);
        }
        txnIdInput.setText("");
        commentInput.setText("");
    }

    /**
     * Only the comment is required; an empty reference passes.
     */
    private boolean validateComment() {
        boolean valid = true;
        if (commentInput.getText().length() == 0) {
            valid = false;
        }

        // Turns a missing "txn_id" argument into an empty string in the field; onSubmitClick works
        // from its own trimmed local value.
        if(txnId == null){
            txnId = "";
        }

        // Passing null clears the error, so an earlier error goes away once the user types a
        // comment and submits.
        commentInput.setError(valid ? null : getString(R.string.this_is_req_field));
        return valid;
    }

    @Override
    public void dismiss2() {
        // The back event is sent only when the screen was opened from neither history nor wallet
        // details.
        if(!fromHistory && !fromWalletDetails){
            MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_more_feedback_back_click");
        }

    }
}
