/*
 * Loads transaction history through several gRPC task classes and turns whichever response arrives
 * into one list of RecentTransactionItem. The model passes itself as the ResponseListener to
 * ProcessTask, TimedGrpcTask and LookupTask, so each of those fetches ends in onResponse.
 * onResponse rebuilds the list and replaces recentTransactionsLiveData. Because all fetches share
 * that single LiveData, the last response to arrive determines what observers see.
 * verifyPriceMatch is separate: it runs PriceMatchScanTask with its own listener, which records an
 * analytics event and calls back into the scan view.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.rpc.LookupTask;
import com.tornetro.futurepay.rpc.PriceMatchScanTask;
import com.tornetro.futurepay.rpc.ProcessTask;
import com.tornetro.futurepay.rpc.TimedGrpcTask;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchContract;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;

import java.util.ArrayList;
import java.util.List;

import programs.edsctransactions.EdscTransactionsProto;
import prepaid.gethistory.HistoryProto;
import pricematch.request.PriceMatchProto;
import bbpc.gettransactions.GetTransactionsProto;

public class WalletTransactionsViewModel extends AndroidViewModel implements ResponseListener {

    private final MutableLiveData<List<RecentTransactionItem>> recentTransactionsLiveData;
    private final MutableLiveData<List<HistoryProto.Batch.RecentTransactionResponseItem>> rawTransactionsLiveData;
    private Application application;

    public WalletTransactionsViewModel(Application application) {
        super(application);
        this.application = application;
        rawTransactionsLiveData = new MutableLiveData<>();
        // The raw list starts empty, so observers never receive null from it.
        rawTransactionsLiveData.setValue(new ArrayList<>());
        recentTransactionsLiveData = new MutableLiveData<>();
        // The display list starts empty so observers never see null before the first response.
        recentTransactionsLiveData.setValue(new ArrayList<>());
    }

    public void fetchTransactions(MessageCallback messageCallback, String customerId, String startDate, String endDate) {
        // A null customerId selects ProcessTask, which gets only the logged-in customer's token
        // and id. A non-null customerId goes to TimedGrpcTask, which also receives that target id.
        if (customerId == null) {
            new ProcessTask(this, messageCallback, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), startDate, endDate).execute();
        } else {
            new TimedGrpcTask(this, messageCallback, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), customerId, startDate, endDate).execute();
        }
    }

    public void fetchTransactionsByType(MessageCallback messageCallback, String customerId, String startDate, String endDate, boolean isEdsc) {
        if (isEdsc) {
            // LookupTask takes the message callback before the listener, and the customer id
            // before the token, the reverse of the other task constructors here. Keep that order
            // when editing this call.
            new LookupTask(messageCallback, this, CustomerPrefs.getCustomerId(application),
                    CustomerPrefs.getCustomerToken(application),
                    startDate,
                    endDate).execute();
        } else {
            new TimedGrpcTask(this, messageCallback, CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application), customerId, startDate, endDate).execute();
        }
    }

    public void verifyPriceMatch(PriceMatchContract.ScanView scanView,
                                 String incentiveId,
                                 String billNumber,
                                 String amount,
                                 String billDate,
                                 String monthYear,
                                 String comment,
                                 boolean needPrior) {
        // This anonymous listener serves only this call; its responses never reach onResponse
        // below or change recentTransactionsLiveData.
        new PriceMatchScanTask(scanView, new FailableResponseListener() {
            @Override
            public void onResponse(Object response) {
                // This unchecked cast assumes the task hands over only a PriceMatchResponse on
                // success.
                onPriceMatchResponse((PriceMatchProto.PriceMatchResponse) response);
            }

            public void onPriceMatchResponse(PriceMatchProto.PriceMatchResponse response) {
                // Success and failure record the same event name. Only the fp_response attribute
                // tells them apart: it holds the server message on success and the throwable
                // message on failure.
                MoEngageTracker.trackEvent(FPApplication.getInstance(),
                        "fp_wallet_lastfive_transaction_pricematch_initiated_verify",
                        new PayloadBuilder().putAttrString("fp_response", response.getMessage()));
                // Only the success path in this listener calls onScanRequested.
                scanView.onScanRequested();
            }

            @Override
            public void onFailure(Throwable t) {
                MoEngageTracker.trackEvent(FPApplication.getInstance(),
                        "fp_wallet_lastfive_transaction_pricematch_initiated_verify",
                        new PayloadBuilder().putAttrString("fp_response", t.getMessage()));
            }
        }, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application),
                incentiveId,
                billNumber,
                amount,
                billDate,
                monthYear,
                comment,
                needPrior).execute();
    }

    public MutableLiveData<List<RecentTransactionItem>> getRecentTransactions() {
        return recentTransactionsLiveData;
    }

    @Override
    public void onResponse(Object response) {
        // The list starts empty and is always published, so a response of any other type clears
        // the displayed list instead of leaving it unchanged.
        List<RecentTransactionItem> items = new ArrayList<>();
        if (response instanceof HistoryProto.Batch) {

            HistoryProto.Batch batch = (HistoryProto.Batch) response;
            for (HistoryProto.Batch.RecentTransactionResponseItem responseItem : batch.getTransactionsList()) {
                // Batch items carry card number, card type, order id, and the price-match
                // eligibility and status. They pass empty strings for the three merchant-side
                // fields that the other mappings fill.
                RecentTransactionItem transactionItem = new RecentTransactionItem(
                        responseItem.getTransactionId(),
                        responseItem.getAmount(),
                        responseItem.getTransactionType(),
                        responseItem.getStatus(),
                        responseItem.getTransactionDate(),
                        responseItem.getTransactionTime(),
                        responseItem.getDescription(),
                        responseItem.getStoreName(),
                        responseItem.getCardNumber(),
                        responseItem.getCardType(),
                        responseItem.getOrderId(),
                        responseItem.getReferenceNumber(),
                        "",
                        "",
                        "",
                        responseItem.getPriceMatchEligible(),
                        responseItem.getPriceMatchStatus());
                items.add(transactionItem);
            }

        } else if (response instanceof GetTransactionsProto.GetTransactionsResponse) {
            GetTransactionsProto.GetTransactionsResponse resp = (GetTransactionsProto.GetTransactionsResponse) response;
            for (GetTransactionsProto.GetTransactionsResponse.TransactionResponseItem responseItem : resp.getTransactionsList()) {
                // This mapping leaves card number, card type and order id null and fills merchant
                // name, location and remarks. It passes false where the Batch mapping passes
                // price-match eligibility, and uses the overload without a status argument.
                RecentTransactionItem transactionItem = new RecentTransactionItem(
                        responseItem.getTransactionId(),
                        responseItem.getAmount(),
                        responseItem.getTransactionType(),
                        responseItem.getStatus(),
                        responseItem.getTransactionDate(),
                        responseItem.getTransactionTime(),
                        responseItem.getDescription(),
                        responseItem.getStoreName(),
                        null,
                        null,
                        null,
                        responseItem.getReferenceNumber(),
                        responseItem.getMerchantName(),
                        responseItem.getMerchantLocation(),
                        responseItem.getRemarks(), false);
                items.add(transactionItem);
            }
        } else if (response instanceof EdscTransactionsProto.EdscTransactionsResponse) {
            EdscTransactionsProto.EdscTransactionsResponse resp = (EdscTransactionsProto.EdscTransactionsResponse) response;
            for (EdscTransactionsProto.EdscTransactionsResponse.LegacyTransactionRecord record: resp.getTransactionsList()){
                // Same field layout as the GetTransactions mapping, except that the amount is
                // narrowed with an explicit float cast, so values needing more precision than a
                // float holds are rounded to the nearest float.
                RecentTransactionItem transactionItem = new RecentTransactionItem(
                        record.getTransactionId(),
                        (float) record.getAmount(),
                        record.getTransactionType(),
                        record.getStatus(),
                        record.getTransactionDate(),
                        record.getTransactionTime(),
                        record.getDescription(),
                        record.getStoreName(),
                        null,
                        null,
                        null,
                        record.getReferenceNumber(),
                        record.getMerchantName(),
                        record.getMerchantLocation(),
                        record.getRemarks(), false);
                items.add(transactionItem);
            }
        }
        // setValue requires the main thread, so onResponse must be invoked there.
        recentTransactionsLiveData.setValue(items);
    }
}
