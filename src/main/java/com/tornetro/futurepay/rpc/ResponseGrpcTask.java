/*
 * Loads staggered cashback details for an account from the prepaid gRPC service. doInBackground
 * runs callService, which sends count, accountId and token and returns a Pair holding either the
 * CashbackDetailsResponse or the status description. onPostExecute passes the Pair to
 * handleResult. After the base-class handling, handleResult gives the response to the response
 * listener only when the call succeeded.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import app.rpc.PrepaidGrpc.PrepaidStub;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class ResponseGrpcTask extends ErrorHandlingTask {
    private final String accountId;
    private final int count;
    /**
     * This listener is called at most once per run, and only with a successful response.
     */
    private final ResponseListener<prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse> responseCallback;
    private final MessageCallback messageCallback;
    private final String token;

    public ResponseGrpcTask(ResponseListener<prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse> responseListener, MessageCallback messageCallback, String accountId, int count, String token) {
        super(messageCallback);
        this.responseCallback = responseListener;
        this.messageCallback = messageCallback;
        this.accountId = accountId;
        this.count = count;
        this.token = token;
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        PrepaidStub prepaidStub = null;
        try {
            prepaidStub = ApiServiceFactory.createPrepaidStub();
            // The request is built from the constructor values count, accountId and token.
            prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest staggeredCashbackRequest =
                    prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest.newBuilder()
                            .setCount(count).setAccountId(accountId)
                            .setToken(token).build();
            AppLogger.logDebug("gRPC Call:", staggeredCashbackRequest.toString());
            prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse staggeredCashbackResponse =
                    prepaidStub.getStaggeredCashback(staggeredCashbackRequest);
            AppLogger.logDebug("gRPC Call:", staggeredCashbackResponse.toString());
            return new Pair<>(true, staggeredCashbackResponse);
        } catch (StatusRuntimeException e) {
            // A failure Pair carries the possibly null status description as its payload.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The finally block closes the channel on success and on a gRPC error. The null check
            // covers a failed stub creation.
            if (prepaidStub != null) {
                ((ManagedChannel) prepaidStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> pair) {
        super.handleResult(pair);
        // Both the success flag and the payload type are checked. A failure Pair holds a String or
        // null, so it never reaches onResponse.
        if (pair.first && (pair.second instanceof prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse)) {
            this.responseCallback.onResponse((prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse) pair.second);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return callService();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Pair<Boolean, Object>) obj);
    }
}
