/*
 * Loads transaction details for an account from the prepaid gRPC service with a 10-second
 * deadline. doInBackground runs callService, which sends count, accountId, msisdn and token and
 * returns a Pair of a success flag and either the response or the status description.
 * onPostExecute forwards the Pair to handleResult. After the base-class handling, handleResult
 * gives a successful TransactionDetailResponse to the response listener when one was supplied.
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
import prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse;
import prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest;

import java.util.concurrent.TimeUnit;

public class TimedDetailsTask extends ErrorHandlingTask {
    private final String accountId;
    private final String token;
    private final int count;
    private final String msisdn;
    private final ResponseListener<TransactionDetailResponse> responseCallback;


    public TimedDetailsTask(ResponseListener<TransactionDetailResponse> responseCallback,
                            MessageCallback messageCallback, String accountId, int count, String msisdn, String token) {
        super(messageCallback);
        this.responseCallback = responseCallback;
        this.accountId = accountId;
        this.count = count;
        this.msisdn = msisdn;
        this.token = token;
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        PrepaidStub prepaidStub = null;
        try {
            prepaidStub = ApiServiceFactory.createPrepaidStub();
            // The request takes count, accountId, msisdn and token from the constructor.
            TransactionDetailsRequest transactionDetailsRequest = TransactionDetailsRequest.newBuilder().setCount(this.count)
                    .setAccountId(this.accountId)
                    .setMsisdn(this.msisdn)
                    .setToken(this.token).build();
            AppLogger.logDebug("gRPC Call:", transactionDetailsRequest.toString());
            // withDeadlineAfter returns a stub copy whose calls fail after 10000 ms. A slow call
            // then throws StatusRuntimeException with DEADLINE_EXCEEDED, which the catch below
            // turns into a failure Pair.
            TransactionDetailResponse transactionDetailResponse = ((PrepaidStub) prepaidStub.withDeadlineAfter(10000L, TimeUnit.MILLISECONDS)).getTransactionDetails(transactionDetailsRequest);
            AppLogger.logDebug("gRPC Call:", transactionDetailResponse.toString());
            Pair<Boolean, Object> transactionDetailPair = new Pair<>(true, transactionDetailResponse);
            return transactionDetailPair;
        } catch (StatusRuntimeException e) {
            // A timeout or any other gRPC error arrives here, and its description, possibly null,
            // becomes the payload.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The deadline copy uses the same channel, so shutting down the original stub's
            // channel releases it.
            if (prepaidStub != null) {
                ((ManagedChannel) prepaidStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> pair) {
        super.handleResult(pair);
        // The listener may be null. In that case a successful result is dropped after the
        // base-class handling.
        if (pair.first && (pair.second instanceof TransactionDetailResponse)
                && this.responseCallback != null) {
            this.responseCallback.onResponse((TransactionDetailResponse) pair.second);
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
