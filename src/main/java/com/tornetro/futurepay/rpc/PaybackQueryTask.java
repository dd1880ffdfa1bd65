/*
 * Asks the programs service for EDSC details of a product and quantity over gRPC and passes a
 * successful response to a ResponseCallback. executeCall sends one EdscDetailRequest on a new stub
 * and returns a Pair of success flag and response or message. Descriptions carrying
 * UPSTREAM_MARKER are replaced with fixed text, and the channel is shut down in finally.
 * onPostExecute feeds the Pair from doInBackground into handleResult. handleResult lets the base
 * class see it first.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import io.grpc.StatusRuntimeException;
import programs.edscdetail.EdscDetailProto.EdscDetailRequest;
import programs.edscdetail.EdscDetailProto.EdscDetailResponse;
import app.rpc.ProgramsGrpc.ProgramsStub;

public class PaybackQueryTask extends ErrorHandlingTask {

    private final ResponseCallback callback;

    private final String productId;

    private final int quantity;



    /**
     * networkClient is only passed to the base class; this class keeps no field of its own for it.
     */
    public PaybackQueryTask(MessageCallback networkClient, ResponseCallback callback, String productId, int quantity) {

        super(networkClient);

        this.callback = callback;

        this.productId = productId;

        this.quantity = quantity;

    }



    protected Pair<Boolean, Object> executeCall(Void... voids) {

        ProgramsStub stub = null;

        try {

            stub = ApiServiceFactory.createProgramsStub();

            // A null productId makes the builder throw NullPointerException, which escapes the
            // catch below.
            EdscDetailRequest request = EdscDetailRequest.newBuilder()

                    .setQuantity(quantity)

                    .setProductId(productId)

                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            EdscDetailResponse response = stub.getEdscDetail(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // Map upstream failures to a readable message
            String errorMsg = e.getStatus().getDescription();
            // The check runs on a lowercased description. A null description skips it and is
            // returned as null, and any other text is kept as is.
            if (errorMsg != null && errorMsg.toLowerCase().contains(UPSTREAM_MARKER))
                errorMsg = "BBPC service unavailable";
            return new Pair<>(false, errorMsg);
        } finally {

            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // callback is not null-checked, so callers must supply one for a successful result to be
        // delivered.
        if (result.first && result.second instanceof EdscDetailResponse) {

            this.callback.onSuccess((EdscDetailResponse) result.second);

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        handleResult((Pair) result);

    }



    /**
     * Implemented by callers to receive EDSC details; it is called only when the call succeeded.
     */
    public interface ResponseCallback {

        void onSuccess(EdscDetailResponse response);

    }

}
