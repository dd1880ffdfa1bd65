/*
 * Loads a batch of account history from the prepaid gRPC service with a 10-second deadline.
 * doInBackground runs callService, which sends count, accountId, msisdn, token, deviceId and a
 * retry count, and returns a Pair holding either the Batch or the status description.
 * onPostExecute forwards the Pair to handleResult. After the base-class handling, handleResult
 * passes a successful Batch to the response listener when one was supplied.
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

import java.util.concurrent.TimeUnit;

public class TimedGrpcTask extends ErrorHandlingTask {

    private final String deviceId;
    private final String accountId;
    private final int count;
    private final String token;
    private final String msisdn;
    private final ResponseListener<prepaid.gethistory.HistoryProto.Batch> responseCallback;
    /**
     * The value is 1 unless the second constructor overrides it. It is only sent in the request,
     * because each run of this task makes exactly one call.
     */
    private int retryCount = 1;

    public TimedGrpcTask(ResponseListener<prepaid.gethistory.HistoryProto.Batch> responseCallback, MessageCallback messageCallback, String accountId,
                         int count, String msisdn, String token, String deviceId) {
        super(messageCallback);
        this.responseCallback = responseCallback;
        this.accountId = accountId;
        this.count = count;
        this.msisdn = msisdn;
        this.token = token;
        this.deviceId = deviceId;
    }

    public TimedGrpcTask(ResponseListener<prepaid.gethistory.HistoryProto.Batch> responseCallback, MessageCallback messageCallback, String accountId,
                         int count, String msisdn, String token, String deviceId, int retryCount) {
        this(responseCallback, messageCallback, accountId, count, msisdn, token, deviceId);
        // This constructor runs the main constructor first and then replaces the default retry
        // count.
        this.retryCount = retryCount;
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        PrepaidStub prepaidStub = null;
        try {
            prepaidStub = ApiServiceFactory.createPrepaidStub();
            // The request carries every constructor value, including deviceId and retryCount.
            prepaid.gethistory.HistoryProto.HistoryRequest historyRequest =
                    prepaid.gethistory.HistoryProto.HistoryRequest.newBuilder()
                            .setCount(count).setAccountId(accountId)
                            .setMsisdn(msisdn).setToken(token)
                            .setDeviceId(deviceId).setRetryCount(retryCount).build();
            AppLogger.logDebug("gRPC Call:", historyRequest.toString());
            // Calls made through the deadline copy fail after 10000 ms with DEADLINE_EXCEEDED.
            // That error is caught below like any other gRPC error.
            prepaid.gethistory.HistoryProto.Batch batch = ((PrepaidStub) prepaidStub.withDeadlineAfter(10000L, TimeUnit.MILLISECONDS)).getHistory(historyRequest);
            AppLogger.logDebug("gRPC Call:", batch.toString());
            return new Pair<>(true, batch);
        } catch (StatusRuntimeException e) {
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The finally block shuts the shared channel down after success, timeout or any other
            // gRPC error.
            if (prepaidStub != null) {
                ((ManagedChannel) prepaidStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> pair) {
        super.handleResult(pair);
        // The success flag, the payload type and a non-null listener must all hold before
        // onResponse is called.
        if (pair.first && (pair.second instanceof prepaid.gethistory.HistoryProto.Batch)
                && responseCallback != null) {
            responseCallback.onResponse((prepaid.gethistory.HistoryProto.Batch) pair.second);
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
