/*
 * Fetches the server time for a given id over gRPC and reports it to a FailableResponseListener.
 * callService builds the request, makes the blocking stub call and packs the outcome into a pair:
 * true with the response, or false with the gRPC status description. doInBackground runs that
 * call, and onPostExecute passes the pair to handleResult. handleResult first lets
 * ErrorHandlingTask deal with it using the MessageCallback host, then calls onResponse or
 * onFailure.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.getservertime.GetServerTimeProto.GetServerTimeRequest;
import customers.getservertime.GetServerTimeProto.GetServerTimeResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class ApiCallByIdTask extends ErrorHandlingTask {

    private final FailableResponseListener<GetServerTimeResponse> callback;
    private final int id;

    public ApiCallByIdTask(MessageCallback host, FailableResponseListener<GetServerTimeResponse> callback, int id) {
        super(host);
        this.callback = callback;
        this.id = id;
    }

    protected Pair<Boolean, Object> callService(Void... params) {
        CustomerStub service = null;
        // A new stub is made for each call, and the finally block shuts down its channel after
        // success or failure alike.
        try {
            service = ApiServiceFactory.createCustomerStub(); // Create the service for making API call

            GetServerTimeRequest request = GetServerTimeRequest.newBuilder()
                    .setId(id)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            GetServerTimeResponse response = service.getServerTime(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // Only gRPC status failures become a false pair, and the status description may be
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

        // A success pair whose value is not a GetServerTimeResponse reaches neither callback. A
        // failure value goes through String.valueOf, so a null description becomes the message
        // "null".
        if (result.first) {
            if (result.second instanceof GetServerTimeResponse) {
                callback.onResponse((GetServerTimeResponse) result.second);
            }
        } else {
            // Listeners receive an exception carrying the status description.
            callback.onFailure(new Exception(String.valueOf(result.second)));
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
