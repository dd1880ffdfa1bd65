/*
 * Wraps three RPC tasks behind one object that holds the caller's message callback, an identity
 * string, an int source type, a ScanView and the history flag. Each method builds a new task and
 * executes it at once, so calls are independent and their results arrive through the listeners
 * given to each task.
 */
package com.tornetro.futurepay.ui.view.transactiondetails;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.PriceMatchScanTask;
import com.tornetro.futurepay.rpc.SubmitRequestTask;
import com.tornetro.futurepay.rpc.TimedDetailsTask;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchContract;
import com.tornetro.futurepay.util.MoEngageTracker;

import pricematch.request.PriceMatchProto;
import prepaid.getebill.EbillProto;
import prepaid.gettransactiondetails.TransactionDetailsProto;

public class TransactionDetailLoader {

    private final MessageCallback listener;
    private final String walletId;
    private final int sourceType;
    private final PriceMatchContract.ScanView priceMatchListener;
    /**
     * Selects between the history and last-five event names in verifyPriceMatch.
     */
    private final boolean isFromHistory;

    /**
     * @param listener       receives messages like error messages
     * @param sourceType     sourceType to pass to the API task object
     */
    public TransactionDetailLoader(MessageCallback listener, String walletId, int sourceType, PriceMatchContract.ScanView priceMatchListener, boolean isFromHistory) {
        this.listener = listener;
        this.walletId = walletId;
        this.sourceType = sourceType;
        this.priceMatchListener = priceMatchListener;
        this.isFromHistory = isFromHistory;
    }

    public void submitPriceMatch(String mobile, FailableResponseListener<EbillProto.DownloadInfoResponse> listener, String id, String id2, String transactionType, boolean otpReceived, String otp, String merchant) {
        // The listener argument receives the e-bill result, while the stored MessageCallback
        // handles messages; otp and otpReceived pass through unchanged.
        SubmitRequestTask task = new SubmitRequestTask(this.listener, listener, walletId, sourceType, id, mobile, id2, transactionType, otp, otpReceived, merchant);
        task.execute();
    }

    public void fetchTransactionDetail(String id, String id2,  ResponseListener<TransactionDetailsProto.TransactionDetailResponse> listener) {
        // id and id2 follow the stored identity fields; the fragment supplies the wallet id and
        // then the transaction id.
        TimedDetailsTask task = new TimedDetailsTask(listener, this.listener, walletId, sourceType, id, id2);
        task.execute();
    }

    public void verifyPriceMatch(String billNo, String amount, String productCode, String denomination, String destination, String productNo, boolean isBbpsTransaction) {
        // Both outcomes log the same event name, carrying the server message or the exception
        // message.
        new PriceMatchScanTask(this.listener, new FailableResponseListener<PriceMatchProto.PriceMatchResponse>() {
            @Override
            public void onFailure(Throwable t) {
                String eventName = "fp_wallet_transaction_details_pricematch_initiated_verify";
                if (!isFromHistory) {
                    eventName = "fp_wallet_lastfive_transaction_details_pricematch_initiated_verify";
                }
                MoEngageTracker.trackEvent(FPApplication.getInstance(), eventName,
                        new PayloadBuilder().putAttrString("fp_response",t.getMessage()));
            }

            @Override
            public void onResponse(PriceMatchProto.PriceMatchResponse response) {
                String eventName = "fp_wallet_transaction_details_pricematch_initiated_verify";
                if (!isFromHistory) {
                    eventName = "fp_wallet_lastfive_transaction_details_pricematch_initiated_verify";
                }
                MoEngageTracker.trackEvent(FPApplication.getInstance(), eventName,
                        new PayloadBuilder().putAttrString("fp_response",response.getMessage()));
                // Only a successful response notifies the ScanView, which in the fragment shows an
                // in-app notification.
                priceMatchListener.onScanRequested();
            }
        }, walletId, sourceType, billNo, amount, productCode, denomination, destination, productNo, isBbpsTransaction).execute();
    }
}
