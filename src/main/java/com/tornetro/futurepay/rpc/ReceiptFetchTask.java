/*
 * Sends a delete-notification request to the comms service for a receipt id, along with page and
 * size values, and delivers the response to a ResponseListener. doInBackground builds the request,
 * makes one blocking deleteNotification call on a new stub and shuts the stub's channel down in
 * finally. It returns a (success, payload) pair. handleResult passes the pair to
 * ErrorHandlingTask, then hands a successful response to the callback.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import comms.deletenotification.DeleteNotificationProto;
import app.rpc.CommsGrpc;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class ReceiptFetchTask extends ErrorHandlingTask {

    private final ResponseListener<DeleteNotificationProto.DeleteNotificationResponse> callback;
    private final String receiptId;
    /**
     * page and size are copied into the request unchanged; no range check is made on them here.
     */
    private final int page;
    private final int size;

    public ReceiptFetchTask(ResponseListener<DeleteNotificationProto.DeleteNotificationResponse> callback,
                            MessageCallback view,
                            String receiptId,
                            int page,
                            int size) {
        super(view);
        this.callback = callback;
        this.receiptId = receiptId;
        this.page = page;
        this.size = size;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Object... voids) {
        CommsGrpc.CommsStub stub = null;
        try {
            stub = ApiServiceFactory.createCommsStub();
            // A null receiptId makes the protobuf setter throw NullPointerException, and that
            // exception is not caught by the StatusRuntimeException handler.
            DeleteNotificationProto.DeleteNotificationRequest request = DeleteNotificationProto.DeleteNotificationRequest.newBuilder()
                    .setPage(page)
                    .setReceiptId(receiptId)
                    .setSize(size)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            DeleteNotificationProto.DeleteNotificationResponse response = stub.deleteNotification(request);
            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // The gRPC error becomes a (false, description) pair, and the description can be null.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // Closes the channel after success and after a caught failure; it is skipped only if
            // the factory itself threw.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // The callback is called without a null check, so it must be non-null, or a successful
        // response ends in a NullPointerException.
        if (result.first && result.second instanceof DeleteNotificationProto.DeleteNotificationResponse) {
            callback.onResponse((DeleteNotificationProto.DeleteNotificationResponse) result.second);
        }
    }
}
