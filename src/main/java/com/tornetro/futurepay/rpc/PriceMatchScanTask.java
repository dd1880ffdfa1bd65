/*
 * Sends one price-match request built from bill, amount, operator, account, address, pincode,
 * category, biller code and confirmation flag, and reports to a FailableResponseListener. callRpc
 * makes a blocking call on a freshly created price-match stub. It returns a Pair of a success flag
 * and either the PriceMatchResponse or the status description. onPostExecute passes that Pair to
 * handleResult. handleResult runs the base handling, then a MoEngage event when the view is a
 * PriceMatchView, then at most one of onResponse or onFailure.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.MoEngageTracker;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import pricematch.request.PriceMatchProto.PriceMatchRequest;
import pricematch.request.PriceMatchProto.PriceMatchResponse;
import app.rpc.PriceMatchGrpc;

/**
 * Sends a price-match request through its own stub from createPriceMatchStub and reports to a
 * FailableResponseListener. view holds the same object that is passed to the base class.
 */
public class PriceMatchScanTask extends ErrorHandlingTask {

    private final MessageCallback view;
    private final FailableResponseListener<PriceMatchResponse> callback;
    /**
     * Every string is passed to a generated protobuf setter, which throws NullPointerException on
     * null. callRpc lets that propagate.
     */
    private final String billNumber, operator, accountNumber, address, pincode, category, billerCode;
    private final int amount;
    private final boolean confirmed;

    public PriceMatchScanTask(MessageCallback callback1,
                              FailableResponseListener<PriceMatchResponse> callback2,
                              String billNumber,
                              int amount,
                              String operator,
                              String accountNumber,
                              String address,
                              String pincode,
                              String category,
                              String billerCode,
                              boolean confirmed) {
        super(callback1);
        callback = callback2;
        this.billNumber = billNumber;
        this.amount = amount;
        this.operator = operator;
        this.accountNumber = accountNumber;
        this.address = address;
        this.pincode = pincode;
        this.category = category;
        this.billerCode = billerCode;
        this.confirmed = confirmed;
        view = callback1;
    }

    /**
     * amount is sent as the int it was given, with no conversion here. Returns true with the
     * PriceMatchResponse, or false with e.getStatus().getDescription() on a caught bc.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        PriceMatchGrpc.PriceMatchStub priceMatchStub = null;
        try {
            priceMatchStub = ApiServiceFactory.createPriceMatchStub();
            PriceMatchRequest priceMatchRequest = PriceMatchRequest.newBuilder()
                    .setAmount(amount)
                    .setBillNumber(billNumber)
                    .setOperator(operator)
                    .setAccountNumber(accountNumber)
                    .setPincode(pincode)
                    .setAddress(address)
                    .setCategory(category)
                    .setBillerCode(billerCode)
                    .setConfirmed(confirmed)
                    .build();
            AppLogger.logDebug("gRPC Call:", priceMatchRequest.toString());
            // getRequest is the stub's blocking call that sends priceMatchRequest. A non-OK status
            // ends up in the catch below.
            PriceMatchResponse response = priceMatchStub.getRequest(priceMatchRequest);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair(true, response);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // Skipped when createPriceMatchStub threw before assignment. The cast assumes the stub
            // runs on a ManagedChannel.
            if (priceMatchStub != null) {
                // shut down the stub's channel
                ((ManagedChannel) priceMatchStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Only a PriceMatchView gets the analytics event. Other MessageCallback views still
        // receive the listener calls below.
        if (view instanceof PriceMatchContract.PriceMatchView) {
            // resultMessage stays null when neither branch matches, for example a failure whose
            // status description was null. The event is then sent with that null attribute.
            String resultMessage = null;
            if (result.first && result.second instanceof PriceMatchResponse) {
                resultMessage = ((PriceMatchResponse) result.second).getMessage();
            } else if (!result.first && result.second instanceof String) {
                resultMessage = result.second.toString();
            }
            MoEngageTracker.trackEvent(FPApplication.getInstance(),
                    "fp_pricematch_scanbill_completed_verify", new PayloadBuilder()
                            .putAttrString("fp_response", resultMessage));
        }
        // The return ends the method after a success. The failure branch's own checks would
        // exclude this case anyway.
        if (result.first && result.second instanceof PriceMatchResponse && callback != null) {
            callback.onResponse((PriceMatchResponse) result.second);
            return;
        }
        // The description is wrapped in a plain Exception, so the listener reads it through
        // getMessage(). A failure whose description is null calls neither onResponse nor
        // onFailure.
        if (!result.first && result.second instanceof String && callback != null) {
            callback.onFailure(new Exception(result.second.toString()));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The unchecked cast relies on doInBackground returning callRpc's Pair.
        handleResult((Pair<Boolean, Object>) result);
    }
}
