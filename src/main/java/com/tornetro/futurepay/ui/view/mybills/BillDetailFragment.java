/*
 * Shows one e-bill in a WebView and lets the user send it by e-mail. The arguments read in
 * onCreate give the bill URL, wallet id, transaction id and bill date. onCreateView loads the URL
 * and wires the button to an EmailBillSender, with this fragment acting as both the message sink
 * and the response listener. A successful response shows a short-lived confirmation dialog, and an
 * "Email is not verified." failure moves to My Account after a short delay. A single main-thread
 * Handler carries both delayed actions, so onDestroyView can cancel them together.
 */
package com.tornetro.futurepay.ui.view.mybills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.util.CustomerPrefs;

import prepaid.getebill.EbillProto.DownloadInfoResponse;

public class BillDetailFragment extends FPLoadingFragment implements FailableResponseListener<DownloadInfoResponse> {

    private String urlToLoad;
    private WebView webView;
    private Button loadButton;
    private String walletId;
    private String transactionId;
    private String billDate;
    private BillSendContract.BillSender billSender;
    private NavController navController;
    /**
     * Shared by the delayed dialog dismiss and the delayed navigation; onDestroyView clears every
     * pending message on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog successDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match the ones MyBillsFragment puts in the bundle. With no arguments, all
        // four fields stay null.
        if (getArguments() != null) {
            urlToLoad = getArguments().getString("url_to_load");
            walletId = getArguments().getString("wallet_id");
            transactionId = getArguments().getString("transaction_id");
            billDate = getArguments().getString("bill_date");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ebill_detail, container, false);
        navController = NavHostFragment.findNavController(this);
        billSender = new EmailBillSender(this, CustomerPrefs.getCustomerToken(getContext()),
                CustomerPrefs.getCustomerId(getContext()));

        setHasOptionsMenu(true);
        webView = view.findViewById(R.id.wv_bill_fragment_ebill_detail);
        loadButton = view.findViewById(R.id.btn_ebill_fragment_ebill_detail);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on before loadUrl so that they apply to the first
        // page load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl(urlToLoad);

        loadButton.setOnClickListener(this::onSendClicked);

        return view;

    }

    private void onSendClicked(View view) {
        // The wallet id is passed as agentCode and the transaction id as rrn; serialCode is empty
        // and status is true.
        billSender.send(CustomerPrefs.getMobile(getContext()), this, walletId, transactionId,
                "", true, urlToLoad, billDate);

    }

    private void showSuccessDialog() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_bill_sent, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(v)
                .show();
        dialog.show();
        successDialog = dialog;

        // Closes the dialog 2000 ms later, unless onDestroyView has already cleared the handler.
        handler.postDelayed(dialog::dismiss, 2000);
    }


    @Override
    public void onResponse(DownloadInfoResponse response) {
        handleSendResult(response);
    }

    public void handleSendResult(DownloadInfoResponse responce) {
        // An unsuccessful response shows nothing on this screen.
        if (responce.getSuccess()) {
            showSuccessDialog();
        }

    }

    @Override
    public void onFailure(Throwable throwable) {
        // An unverified e-mail address sends the user to My Account
        if (throwable.getMessage().equalsIgnoreCase("Email is not verified.")) {
            // The 600 ms delay runs on the shared handler, so leaving the view before it fires
            // cancels the navigation.
            handler.postDelayed(this::navigateToMyAccount, 600);
        }

    }

    private void navigateToMyAccount() {
        navController.navigate(R.id.dst_my_account_activity);

    }

    @Override
    public void onDestroyView() {
        // Drops any pending dismiss and navigate callbacks so they do not act on a view that no
        // longer exists.
        handler.removeCallbacksAndMessages(null);
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }

    }
}
