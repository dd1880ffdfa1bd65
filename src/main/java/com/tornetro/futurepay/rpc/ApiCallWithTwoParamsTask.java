/*
 * Fetches price match history over gRPC for a token, an amount and two string values, and delivers
 * the response to a ResponseListener. callService builds the request, makes the blocking
 * PriceMatch stub call and returns a pair: true with the response, or false with the gRPC status
 * description. onPostExecute passes the pair to handleResult, which lets ErrorHandlingTask process
 * it with the host first. The listener has no failure method, so only a successful response
 * reaches it.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import pricematch.history.PriceMatchHistoryProto;
import pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest;
import pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse;
import app.rpc.PriceMatchGrpc.PriceMatchStub;

public class ApiCallWithTwoParamsTask extends ErrorHandlingTask {
    private final ResponseListener<PriceMatchHistoryProto.PriceMatchHistoryResponse> callback;
    private final String token;
    private final int amount;
    private final String firstValue;
    private final String secondValue;

    public ApiCallWithTwoParamsTask(ResponseListener<PriceMatchHistoryProto.PriceMatchHistoryResponse> callback,
                                    MessageCallback host,
                                    String token,
                                    int amount,
                                    String firstValue,
                                    String secondValue) {
        // The host is handed to ErrorHandlingTask, which receives every result before this class's
        // own handling.
        super(host);

        this.callback = callback;
        this.token = token;
        this.amount = amount;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }


    protected Pair<Boolean, Object> callService(Void... params) {
        // A stub is created for this call, and the finally block shuts its channel down after
        // success or failure.
        PriceMatchStub service = null;
        try {
            service = ApiServiceFactory.createPriceMatchStub(); // Create the service for making API call

            PriceMatchHistoryRequest request = PriceMatchHistoryRequest.newBuilder()
                    .setAmount(amount)
                    .setToken(token)
                    .setFirstValue(firstValue)
                    .setSecondValue(secondValue)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            PriceMatchHistoryResponse response = service.getHistory(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // A gRPC failure becomes a false pair carrying the status description, which may be
            // null.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            if (service != null) {
                ((ManagedChannel) service.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);

        // Failure pairs stop here, so whatever ErrorHandlingTask did with them is the only
        // handling they get.
        if (result.first && result.second instanceof PriceMatchHistoryProto.PriceMatchHistoryResponse) {
            callback.onResponse((PriceMatchHistoryResponse) result.second);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callService();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Pair) result);
    }
}
