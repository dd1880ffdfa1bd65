/*
 * Requests a coupon issuance from the campaign service and shows the server's message on success.
 * doInBackground builds the request from type, code, value and reference, makes one blocking
 * couponIssuance call on a new stub and closes the stub's channel in finally. It returns (true,
 * response) or (false, status description). handleResult defers to ErrorHandlingTask, then shows
 * the response message through the view. No listener receives the response, so the message is the
 * only output of a success.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import campaign.couponissuance.CouponIssuanceProto;
import app.rpc.CampaignGrpc;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class TransactionFetchTask extends ErrorHandlingTask {

    private final int type;
    private final String code;
    private final String value;
    private final String reference;
    /**
     * Also passed to the base constructor; this copy is what handleResult uses to show the success
     * message, and it may be null.
     */
    private final MessageCallback view;

    public TransactionFetchTask(MessageCallback view,
                                int type,
                                String code,
                                String value,
                                String reference) {
        super(view);
        this.view = view;
        this.type = type;
        this.code = code;
        this.value = value;
        this.reference = reference;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Object... params) {
        CampaignGrpc.CampaignStub stub = null;
        try {
            stub = ApiServiceFactory.createCampaignStub();
            // A null code, value or reference throws NullPointerException from the protobuf
            // setter, which the StatusRuntimeException catch does not cover.
            CouponIssuanceProto.CouponIssuanceRequest request = CouponIssuanceProto.CouponIssuanceRequest.newBuilder()
                    .setType(type)
                    .setCode(code)
                    .setReference(reference)
                    .setValue(value)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            CouponIssuanceProto.CouponIssuanceResponse response = stub.couponIssuance(request);
            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // A null description is possible here and still marks the result as failed.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // Skipped only when stub creation threw; otherwise the channel is shut down after
            // either outcome.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Failures never get past this check, so the only message shown here is the server's
        // success message; any failure is left to the super call above.
        if (result.first && result.second instanceof CouponIssuanceProto.CouponIssuanceResponse) {
            CouponIssuanceProto.CouponIssuanceResponse response = (CouponIssuanceProto.CouponIssuanceResponse) result.second;
            if (view != null) {
                view.showMessage(response.getMessage());
            }
        }
    }
}
