/*
 * Redeems or fetches a campaign coupon over gRPC for an account, sending the campaign id, coupon
 * code and amount. executeCall makes one GetCouponRequest call on a new campaign stub and returns
 * a Pair of success flag and GetCouponResponse or error description, closing the channel in
 * finally. This class overrides neither handleResult nor onPostExecute, so whatever doInBackground
 * returns is left entirely to ErrorHandlingTask.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import campaign.getcoupon.GetCouponProto.GetCouponRequest;
import campaign.getcoupon.GetCouponProto.GetCouponResponse;
import io.grpc.StatusRuntimeException;
import app.rpc.CampaignGrpc;

public class SubmitTask extends ErrorHandlingTask {

    /**
     * Stored here and also passed to the base constructor.
     */
    private final MessageCallback networkClient;
    private final int campaignId;
    private final String couponCode;
    private final String accountId;
    private final int amount;

    public SubmitTask(MessageCallback networkClient, int campaignId, String couponCode, String accountId, int amount) {
        super(networkClient);
        this.networkClient = networkClient;
        this.campaignId = campaignId;
        this.couponCode = couponCode;
        this.accountId = accountId;
        this.amount = amount;
    }

    protected Pair<Boolean, Object> executeCall(Void... voids) {
        CampaignGrpc.CampaignStub stub = null;
        try {
            stub = ApiServiceFactory.createCampaignStub();
            // A null couponCode or accountId makes the builder throw NullPointerException, which
            // the catch below does not handle.
            GetCouponRequest request = GetCouponRequest.newBuilder()
                    .setCampaignId(campaignId)
                    .setCouponCode(couponCode)
                    .setAccountId(accountId)
                    .setAmount(amount)
                    .build();
            AppLogger.logDebug("gRPC Call:", request.toString());
            GetCouponResponse response = stub.getCoupon(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // The description can be null, so the failure Pair may carry null instead of text.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The stub is null when the factory threw. Otherwise this runs on both the success
            // path and the StatusRuntimeException path.
            if (stub != null) {
                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The returned Pair is handed on unchanged; no callback in this class consumes the
        // response.
        return executeCall();
    }
}
