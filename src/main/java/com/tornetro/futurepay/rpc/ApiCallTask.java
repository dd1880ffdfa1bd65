/*
 * Requests notifications of a given type and value over gRPC and hands them to a
 * FailableResponseListener. callService builds the request from the constructor's type and value,
 * makes the blocking Comms stub call and returns a pair: true with the response, or false with the
 * status description. onPostExecute passes that pair to handleResult, which runs
 * ErrorHandlingTask's handling with the host before calling onResponse or onFailure.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import comms.getnotifications.GetNotificationsProto.GetNotificationsRequest;
import comms.getnotifications.GetNotificationsProto.GetNotificationsResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CommsGrpc;

public class ApiCallTask extends ErrorHandlingTask {

    private final FailableResponseListener<GetNotificationsResponse> callback;
    private final String value;
    private final int type;

    /**
     * Takes the callback before the host, the reverse of ApiCallByIdTask's constructor order.
     */
    public ApiCallTask(FailableResponseListener<GetNotificationsResponse> callback, MessageCallback host, String value, int type) {
        super(host);
        this.callback = callback;
        this.value = value;
        this.type = type;
    }

    protected Pair<Boolean, Object> callService(Void... params) {
        CommsGrpc.CommsStub service = null;
        // Each attempt creates its own stub, and the finally block shuts its channel down whether
        // the call returned or threw.
        try {
            service = ApiServiceFactory.createCommsStub(); // Create the service for making API call

            GetNotificationsRequest request = GetNotificationsRequest.newBuilder()
                    .setType(type)
                    .setValue(value)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            GetNotificationsResponse response = service.getNotifications(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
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

        if (result.first) {
            if (result.second instanceof GetNotificationsResponse) {
                callback.onResponse((GetNotificationsResponse) result.second);
            }
        } else {
            // The description string becomes the exception message; a status with no description
            // gives an exception whose message is null.
            callback.onFailure(new Exception((String) result.second));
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
