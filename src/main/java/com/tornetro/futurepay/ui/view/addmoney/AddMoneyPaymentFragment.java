/*
 * Shows the payment page for a top-up in a WebView and returns its outcome to the wallet screens.
 * The URL, reference, wallet, amount and recharge id come from the arguments set by the amount
 * sheet. PaymentWebViewClient watches each navigation for a status of paid or failed, and
 * onPaymentResult then stores the amount and status in the activity-scoped view model and pops the
 * back stack. A retry through dismiss2 asks the presenter to start the payment again with the
 * recharge id. That path ends in onPaymentFailed, which pops in the same way and sets the error to
 * "failed".
 */
package com.tornetro.futurepay.ui.view.addmoney;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.state.PartnerState;
import com.tornetro.futurepay.ui.viewmodel.AddMoneyViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

public class AddMoneyPaymentFragment extends FPLoadingFragment implements Dismissable, PaymentContract.PaymentView {

    private NavController navController;
    private String url;
    private String amount;
    private String walletId;
    private String txnRefNo;
    private String rechargeId;
    private WebView webView;
    private PaymentPresenter presenter;
    private ProgressDialog progressDialog;
    private boolean paymentPending;
    private AddMoneyViewModel viewModel;
    /**
     * Stays false until the first onResume, so the initial resume is never taken as a return to
     * this screen.
     */
    private boolean hasResumed;

    /**
     * Set once a paid or failed status has been handled, so later navigations with a status are
     * ignored.
     */
    private boolean resultHandled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            url = getArguments().getString("url");
            walletId = getArguments().getString("wallet_id");
            amount = getArguments().getString("amount");
            txnRefNo = getArguments().getString("txnRefNo");
            rechargeId = getArguments().getString("recharge_id");
        }
        // Scoped to the activity rather than this fragment, so the state and error set here stay
        // readable after this fragment is popped.
        viewModel = ViewModelProviders.of(getActivity()).get(AddMoneyViewModel.class);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_money_payment, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        navController = NavHostFragment.findNavController(this);
        progressDialog = UiHelper.createProgressDialog(getContext());
        // The presenter gets the customer id and token from preferences and the reference from the
        // arguments; only startPayment is used from here.
        presenter = new PaymentPresenter(this, CustomerPrefs.getCustomerId(getContext()), CustomerPrefs.getCustomerToken(getContext()), txnRefNo);

        webView = view.findViewById(R.id.wv_fragment_add_money_payment);

        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The payment page needs JavaScript and DOM storage to run in the WebView.
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new PaymentWebViewClient());
        if(UiHelper.isNetworkConnected(getContext())) {
            webView.loadUrl(url);
        } else {
            final String offlineMessage = getString(R.string.please_turn_on_net);
            // Posted because getView() is still null during onCreateView and showSnackbar would do
            // nothing; the post runs once the view is attached.
            view.post(() -> showSnackbar(offlineMessage));
        }
        PartnerState.getInstance().setIntroShown(true);
        return view;

    }

    @Override
    public void onPaymentFailed() {
        NavController navInstance = navController;
        int resource;

        // With no partners it pops back to the sub-wallet destination; otherwise it records
        // "failed" as the selected name and pops to the id taken from the partner count.
        if(PartnerState.getInstance().getPartnerCount() == 0){
            resource = R.id.dst_sub_wallet_rewamp_fragment;
        } else {
            PartnerState.getInstance().setSelectedName("failed");
            resource = PartnerState.getInstance().getPartnerCount();
        }
        // false keeps the destination itself on the stack and removes only the screens above it.
        navInstance.popBackStack(resource, false);

        // The error is set after the pop, so the screen shown next can read it from the shared
        // view model.
        viewModel.setError("failed");
    }

    public void showSnackbar(String message) {
        if(getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    public void retryPayment() {
        presenter.startPayment(rechargeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On any resume after the first, a pending payment sends the user back; the pop is posted
        // so it runs after onResume has finished.
        if(hasResumed && paymentPending) {
            new Handler().post(this :: navigateBack);
        }
        hasResumed = true;
    }

    private void navigateBack() {
        navController.popBackStack();
    }

    @Override
    public void dismiss2(){
        retryPayment();
    }

    public void onPaymentResult(String status) {

        // The top-up amount is stored before navigation so the screen returned to can use it.
        viewModel.setState(amount);

        NavController navInstance = navController;
        int resource;

        if(PartnerState.getInstance().getPartnerCount() == 0){
            resource = R.id.dst_sub_wallet_rewamp_fragment;
        } else {
            // The raw status, "paid" or "failed" in any case, becomes the selected name.
            PartnerState.getInstance().setSelectedName(status);
            resource = PartnerState.getInstance().getPartnerCount();
        }

        navInstance.popBackStack(resource, false);
        viewModel.setError(status);
    }

    @Override
    public void setBusy(boolean busy) {
        if(busy) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the base client's answer, so the WebView still loads every URL; the override only
     * reads its query.
     */
    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = super.shouldOverrideUrlLoading(view, url);
            // HttpUrl.parse gives null for anything but http or https URLs, and those are skipped.
            okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);

            if(parsed != null) {
                final String status = parsed.queryParameter("status");

                if(status != null && !resultHandled &&
                        (status.equalsIgnoreCase("paid") ||
                        status.equalsIgnoreCase("failed"))) {

                    // The result is handled on the main thread 100 ms later, and resultHandled is
                    // set only once onPaymentResult has run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPaymentResult(status);
                            resultHandled = true;
                        }
                    }, 100L);
                }
            }
            return result;
        }
    }
}
