/*
 * Requests a coupon hash key from the campaign service for two string values and delivers the
 * response to a ResponseListener. doInBackground builds the request, makes one blocking call on a
 * new campaign stub and shuts the stub's channel down in finally. It returns (true, response) or
 * (false, status description). handleResult hands the pair to ErrorHandlingTask first, then passes
 * a successful response to the callback if one was given.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import campaign.getcouponhashkey.GetCouponHashKeyProto;
import app.rpc.CampaignGrpc;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class PairLookupTask extends ErrorHandlingTask {

    private final ResponseListener<GetCouponHashKeyProto.ApiResponse> callback;
    /**
     * Assigned in the constructor and read only when the request is built.
     */
    private String firstValue, secondValue;

    public PairLookupTask(String firstValue,
                          String secondValue,
                          MessageCallback view,
                          ResponseListener<GetCouponHashKeyProto.ApiResponse> callback) {
        super(view);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.callback = callback;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Object... voids) {
        CampaignGrpc.CampaignStub stub = null;
        try {
            stub = ApiServiceFactory.createCampaignStub();
            // A null firstValue or secondValue makes the protobuf setter throw
            // NullPointerException, which falls outside the catch.
            GetCouponHashKeyProto.GetCouponHashKeyRequest request = GetCouponHashKeyProto.GetCouponHashKeyRequest.newBuilder()
                    .setFirstValue(firstValue)
                    .setSecondValue(secondValue)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            GetCouponHashKeyProto.ApiResponse response = stub.getCouponHashKey(request);
            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // The failure reaches handleResult as a value rather than ending the task with an
            // exception; the description may be null.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // Runs after both outcomes, so each task opens and closes exactly one channel.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Both checks are needed: result.first excludes failures, and instanceof guards the cast
        // against any other payload type.
        if (result.first && result.second instanceof GetCouponHashKeyProto.ApiResponse) {
            if (callback != null) {
                callback.onResponse((GetCouponHashKeyProto.ApiResponse) result.second);
            }
        }
    }
}
