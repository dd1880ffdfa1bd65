/*
 * Requests cashback data for an account from the prepaid service over gRPC and passes a successful
 * response to a ResponseListener. executeCall builds a CashbackRequest from the page size, account
 * id and reference, and makes one call on a new prepaid stub. It returns a Pair of success flag
 * and response or error description, and shuts down the stub's channel in finally. onPostExecute
 * routes the Pair from doInBackground into handleResult. handleResult lets the base class act on
 * it before the listener is called.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import io.grpc.StatusRuntimeException;
import prepaid.getcashback.CashbackProto.CashbackRequest;
import prepaid.getcashback.CashbackProto.CashbackResponse;
import app.rpc.PrepaidGrpc;

public class ConfirmTask extends ErrorHandlingTask {

    private final ResponseListener<CashbackResponse> callback;

    private final MessageCallback networkClient;

    private final String accountId;

    private final int pageSize;

    private final String date;

    private final String reference;

    private final String channel;



    /**
     * Mind the parameter order: reference comes before channel, and date comes last, unlike the
     * field order above.
     */
    public ConfirmTask(ResponseListener<CashbackResponse> callback, MessageCallback networkClient, String accountId, int pageSize, String reference, String channel, String date) {

        super(networkClient);

        this.callback = callback;

        this.networkClient = networkClient;

        this.accountId = accountId;

        this.pageSize = pageSize;

        this.date = date;

        this.reference = reference;

        this.channel = channel;

    }



    /**
     * The stub is local to each run and its channel is shut down before the method returns, so a
     * stub is never reused across runs.
     */
    protected Pair<Boolean, Object> executeCall(Void... voids) {

        PrepaidGrpc.PrepaidStub stub = null;

        try {

            stub = ApiServiceFactory.createPrepaidStub();

            // A null accountId or reference makes the builder throw NullPointerException, which
            // the catch below does not handle.
            CashbackRequest request = CashbackRequest.newBuilder()

                    .setPageSize(pageSize)

                    .setAccountId(accountId)

                    .setReference(reference)

                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            CashbackResponse response = stub.getCashback(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // gRPC can leave the status description null, so the failure Pair may carry null
            // instead of a message.
            return new Pair<>(false, e.getStatus().getDescription());

        } finally {

            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // callback is not null-checked, so a successful call needs a listener. Failures never
        // reach the listener and are left to the base class.
        if (result.first && result.second instanceof CashbackResponse) {

            callback.onResponse((CashbackResponse) result.second);

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        // The raw cast holds because doInBackground returns executeCall's Pair unchanged.
        handleResult((Pair) result);

    }

}
