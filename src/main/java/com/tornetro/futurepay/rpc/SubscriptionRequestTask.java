/*
 * Sends a set-priority request to the prepaid service and delivers the reply to a
 * ResponseListener. The constructor stores the view, callback and four request values.
 * doInBackground builds the request from these values, makes one blocking setPriority call on a
 * new stub and shuts the stub's channel down in finally. It returns (true, response) on success or
 * (false, status description) on a gRPC error. handleResult hands the pair to ErrorHandlingTask
 * and then passes a success to the callback when one is set.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import prepaid.setpriority.SetPriorityProto;
import app.rpc.PrepaidGrpc;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class SubscriptionRequestTask extends ErrorHandlingTask {

    private final ResponseListener<SetPriorityProto.PriorityResponse> callback;
    private final String code;
    private final int type;
    private final String value;
    private final String reference;
    private final MessageCallback view;

    public SubscriptionRequestTask(MessageCallback view,
                                   ResponseListener<SetPriorityProto.PriorityResponse> callback,
                                   String code,
                                   int type,
                                   String value,
                                   String reference) {
        super(view);
        this.view = view;
        this.callback = callback;
        this.code = code;
        this.type = type;
        this.value = value;
        this.reference = reference;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Object... voids) {
        PrepaidGrpc.PrepaidStub stub = null;
        try {
            stub = ApiServiceFactory.createPrepaidStub();
            // type is an int and the other three values are strings; a null string throws
            // NullPointerException from the protobuf builder, outside the catch.
            SetPriorityProto.SetPriorityRequest request = SetPriorityProto.SetPriorityRequest.newBuilder()
                    .setType(type)
                    .setCode(code)
                    .setValue(value)
                    .setReference(reference)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            // A blocking call on the background thread; a gRPC error surfaces as the
            // StatusRuntimeException caught below.
            SetPriorityProto.PriorityResponse response = stub.setPriority(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // The failure description may be null, which still leaves result.first false for
            // handleResult.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // Each run shuts down the channel its own stub was built on, so stubs are not reused
            // between tasks.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Only a successful call with a response of the expected type reaches the callback; a null
        // callback silently skips delivery.
        if (result.first && result.second instanceof SetPriorityProto.PriorityResponse) {
            if (callback != null) {
                callback.onResponse((SetPriorityProto.PriorityResponse) result.second);
            }
        }
    }
}
