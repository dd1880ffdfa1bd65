/*
 * Sends a recharge cancel request to the recharges service for an account and reference and
 * delivers the response to a ResponseListener. doInBackground builds the request from type,
 * accountId and reference, makes one blocking cancel call on a new stub and shuts the stub's
 * channel down in finally. It returns (true, response) or (false, status description).
 * handleResult hands the pair to ErrorHandlingTask first, then passes a successful response to the
 * callback.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import recharges.cancel.RechargeCancelProto;
import app.rpc.RechargesGrpc;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class WalletFetchTask extends ErrorHandlingTask {

    private final ResponseListener<RechargeCancelProto.RechargeCancelResponse> callback;
    private final MessageCallback view;
    private final int type;
    private final String accountId;
    private final String reference;

    public WalletFetchTask(ResponseListener<RechargeCancelProto.RechargeCancelResponse> callback,
                           MessageCallback view,
                           int type,
                           String accountId,
                           String reference) {
        super(view);
        this.callback = callback;
        this.view = view;
        this.type = type;
        this.accountId = accountId;
        this.reference = reference;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Object... voids) {
        RechargesGrpc.RechargesStub stub = null;
        try {
            stub = ApiServiceFactory.createRechargesStub();
            // A null accountId or reference makes the protobuf setter throw NullPointerException,
            // which is outside the StatusRuntimeException catch.
            RechargeCancelProto.RechargeCancelRequest request = RechargeCancelProto.RechargeCancelRequest.newBuilder()
                    .setAccountId(accountId)
                    .setType(type)
                    .setReference(reference)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            // A blocking call; a gRPC error thrown here is converted into the failure pair below.
            RechargeCancelProto.RechargeCancelResponse response = stub.cancel(request);
            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // The failure payload is the status description, which may be null.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // Closes the channel after either outcome; the null check covers a factory that threw
            // before assigning the stub.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // The callback is used without a null check, so it must be non-null, or a successful
        // cancel ends in a NullPointerException.
        if (result.first && result.second instanceof RechargeCancelProto.RechargeCancelResponse) {
            callback.onResponse((RechargeCancelProto.RechargeCancelResponse) result.second);
        }
    }
}
