/*
 * Sends a price-match claim through PriceMatchScanTask, using the auth token and customer id fixed
 * at construction. The view is handed to the task as well, and a successful response calls
 * view.onSubmitted, which the fragment uses to navigate.
 */
package com.tornetro.futurepay.ui.view.pricematch;

import com.tornetro.futurepay.rpc.PriceMatchScanTask;
import com.tornetro.futurepay.callback.FailableResponseListener;

import pricematch.request.PriceMatchProto;

public class PriceMatchPresenter {
    private final PriceMatchContract.PriceMatchView view;
    private final String authToken;
    private final int customerId;

    public PriceMatchPresenter(PriceMatchContract.PriceMatchView view, String authToken,
                               int customerId) {
        this.view = view;
        this.authToken = authToken;
        this.customerId = customerId;
    }

    /**
     * Each call builds and executes a new task; only a successful response reaches the view
     * through this listener.
     */
    public void submitPriceMatch(String storeId, String storeName, String receiptNumber, String tillNumber,
                                 String dot, String proofImage, boolean isResubmit) {
        new PriceMatchScanTask(view, new FailableResponseListener<PriceMatchProto.PriceMatchResponse>() {
            @Override
            public void onFailure(Throwable throwable) {

            }

            @Override
            public void onResponse(PriceMatchProto.PriceMatchResponse response) {
                view.onSubmitted();
            }
        }, authToken, customerId, storeId, storeName, receiptNumber, tillNumber,
                dot, "", false).execute();
    }
}
