/*
 * Submits a recharge attempt to the recharges service with an amount and account details, then
 * hands the AddMoneyResponse to a ResponseListener. doInBackground builds the request from the
 * constructor's values plus fixed channel and source fields, makes one blocking attempt call on a
 * new stub and shuts its channel down in finally. It returns (true, response) or (false, status
 * description). handleResult first lets ErrorHandlingTask process the pair, then forwards a
 * successful response to the callback. The constructor stores every value, and each value is read
 * once when the request is built.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import recharges.attempt.RechargeAttemptProto;
import app.rpc.RechargesGrpc;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class TopUpRequestTask extends ErrorHandlingTask {

    private final ResponseListener<RechargeAttemptProto.AddMoneyResponse> callback;
    private final MessageCallback view;
    private final int type;
    private final String accountId;
    private final String reference;
    /**
     * Held as a float, so the amount keeps only float precision: 0.1f, for example, is not exactly
     * 0.1 when it reaches the request.
     */
    private final float amount;
    private final String remarks;
    private final String extra;

    public TopUpRequestTask(ResponseListener<RechargeAttemptProto.AddMoneyResponse> callback,
                            MessageCallback view,
                            int type,
                            String accountId,
                            String reference,
                            float amount,
                            String remarks,
                            String extra) {
        super(view);
        this.callback = callback;
        this.view = view;
        this.type = type;
        this.accountId = accountId;
        this.reference = reference;
        this.amount = amount;
        this.remarks = remarks;
        this.extra = extra;
    }


    @Override
    protected Pair<Boolean, Object> doInBackground(Object... params) {
        RechargesGrpc.RechargesStub stub = null;
        try {
            stub = ApiServiceFactory.createRechargesStub();
            // Channel id and source are fixed literals, so only account, type, amount, reference,
            // remarks and extra vary; a null string among these throws NullPointerException from
            // the builder, which is not caught.
            RechargeAttemptProto.RechargeAttemptRequest request = RechargeAttemptProto.RechargeAttemptRequest.newBuilder()
                    .setAccountId(accountId)
                    .setType(type)
                    .setAmount(amount)
                    .setReference(reference)
                    .setChannelId("9999")
                    .setSource("Future Pay App")
                    .setRemarks(remarks)
                    .setExtra(extra)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            // Blocks the background thread until the server answers or a StatusRuntimeException is
            // thrown.
            RechargeAttemptProto.AddMoneyResponse addMoneyResponse = stub.attempt(request);
            AppLogger.logDebug("gRPC Call:", addMoneyResponse.toString());

            return new Pair<>(true, addMoneyResponse);
        } catch (StatusRuntimeException e) {
            // Failure carries the text from the caught StatusRuntimeException, which the check in onPostExecute skips.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // Runs whether attempt returned or threw a StatusRuntimeException, so the stub's
            // channel is closed on both paths.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // The callback is not null-checked, so it must be supplied; a null callback makes a
        // successful response throw NullPointerException here.
        if (result.first && result.second instanceof RechargeAttemptProto.AddMoneyResponse) {
            RechargeAttemptProto.AddMoneyResponse addMoneyResponse = (RechargeAttemptProto.AddMoneyResponse) result.second;
            callback.onResponse(addMoneyResponse);
        }
    }
}
