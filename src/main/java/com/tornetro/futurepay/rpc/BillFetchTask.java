/*
 * Sends a promo check for a plan, mobile number, account number and token, and passes the server's
 * reply to a ResponseListener. doInBackground calls callRpc. callRpc packs the constructor values
 * into a ValidatePromoRequest and makes one blocking call. It returns a Pair whose first is the
 * success flag and whose second is either the PromoResponse or the gRPC status description.
 * onPostExecute casts that Pair back and gives it to handleResult, which runs the base handling
 * before the listener. Each run builds and shuts down its own channel, so no connection is shared
 * between tasks.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import campaign.validatepromo.ValidatePromoProto.ValidatePromoRequest;
import campaign.validatepromo.ValidatePromoProto.PromoResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CampaignGrpc.CampaignStub;

/**
 * Validates a promo through the campaign stub from createCampaignStub, using the given plan, mobile
 * number, account number and token.
 */
public class BillFetchTask extends ErrorHandlingTask {

    private final String mobileNumber, accountNumber;
    private final int planId;
    private String token;
    /**
     * May be null. handleResult then skips the listener and only the base handling sees the
     * result.
     */
    private final ResponseListener<PromoResponse> callback;

    public BillFetchTask(String mobileNumber,
                         String accountNumber,
                         String token,
                         int planId,
                         MessageCallback view,
                         ResponseListener<PromoResponse> callback) {
        super(view);
        this.mobileNumber = mobileNumber;
        this.accountNumber = accountNumber;
        this.token = token;
        this.planId = planId;
        this.callback = callback;
    }

    /**
     * Returns true with the PromoResponse, or false with e.getStatus().getDescription() when StatusRuntimeException is caught.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CampaignStub stub = null;
        try {
            stub = ApiServiceFactory.createCampaignStub();
            ValidatePromoRequest promoRequest = ValidatePromoRequest.newBuilder()
                    .setPlanId(planId)
                    .setMobileNumber(mobileNumber)
                    .setAccountNumber(accountNumber)
                    .setToken(token)
                    .build();
            AppLogger.logDebug("gRPC Call:", promoRequest.toString());
            // This is a blocking unary call. A non-OK status arrives as StatusRuntimeException and
            // becomes a false pair below. Any other exception leaves callRpc after the finally
            // block has run.
            PromoResponse promoResponse = stub.validatePromo(promoRequest);
            AppLogger.logDebug("gRPC Call:", promoResponse.toString());
            return new Pair(true, promoResponse);
        } catch (StatusRuntimeException e) {
            // gRPC status descriptions can be null, so a failed pair may carry null in second
            // instead of a String.
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // stub is still null if createCampaignStub itself throws, and the check keeps that
            // case from adding a NullPointerException. The cast requires the factory to build the
            // stub on a ManagedChannel.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // The listener runs only when the flag is true, second holds a PromoResponse and a
        // listener was given. A false pair, whose second is a String or null, is left to the base
        // handling.
        if (result.first && result.second instanceof PromoResponse && callback != null) {
            callback.onResponse((PromoResponse) result.second);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The unchecked cast relies on doInBackground always returning the Pair built by callRpc.
        handleResult((Pair<Boolean, Object>) result);
    }
}
