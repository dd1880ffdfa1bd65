/*
 * Queries a BBPC balance for a code and an amount over gRPC and reports the outcome through
 * callbacks. executeCall sends one GetBalanceRequest on a new stub and returns a Pair holding a
 * success flag and either the BbpcResponse or an error message. It shuts down the stub's channel
 * in finally. handleResult is reached through onPostExecute. It first gives the Pair to the base
 * class, then tells the optional error listener about a failure and the success callback about a
 * response.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.ErrorCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import bbpc.getbalance.GetBalanceProto;
import io.grpc.StatusRuntimeException;
import app.rpc.BbpcGrpc;

public class BbpcQueryTask extends ErrorHandlingTask {

    private final MessageCallback networkClient;

    private final SuccessCallback callback;

    private final String code;

    private final int amount;

    /**
     * Not final because only the five-argument constructor sets it. With the four-argument
     * constructor it stays null, and handleResult then skips the failure notification.
     */
    private ErrorCallback errorListener;



    public BbpcQueryTask(MessageCallback networkClient, SuccessCallback callback, String code, int amount) {

        super(networkClient);

        this.networkClient = networkClient;

        this.callback = callback;

        this.code = code;

        this.amount = amount;

    }



    public BbpcQueryTask(MessageCallback networkClient, ErrorCallback errorListener, SuccessCallback callback, String code, int amount) {

        super(networkClient);

        this.networkClient = networkClient;

        this.errorListener = errorListener;

        this.callback = callback;

        this.code = code;

        this.amount = amount;

    }



    protected Pair<Boolean, Object> executeCall(Void... voids) {

        BbpcGrpc.BbpcStub stub = null;

        try {

            stub = ApiServiceFactory.createBbpcStub();

            // A null code makes the protobuf builder throw NullPointerException, which is not a
            // StatusRuntimeException and is not caught here.
            GetBalanceProto.GetBalanceRequest request = GetBalanceProto.GetBalanceRequest.newBuilder().setAmount(amount).setCode(code).build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            GetBalanceProto.BbpcResponse response = stub.getBalance(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // Map upstream failures to a readable message
            String errorMsg = e.getStatus().getDescription();
            // The description is lowercased before the UPSTREAM_MARKER test. A null description
            // skips the test, and the failure Pair then carries null. A description without the
            // marker passes through unchanged.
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

        // onError is given null rather than the message. The message exists only in result.second,
        // which the base class has already received.
        if (errorListener != null && !result.first)

            errorListener.onError(null);

        // callback is not null-checked, so both constructors need a non-null SuccessCallback for a
        // successful query to be delivered.
        if (result.first && result.second instanceof GetBalanceProto.BbpcResponse) {

            callback.onSuccess((GetBalanceProto.BbpcResponse) result.second);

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
     * Callers implement this to receive the balance response after a successful query; failures
     * never reach it.
     */
    public interface SuccessCallback {

        void onSuccess(GetBalanceProto.BbpcResponse response);

    }

}
