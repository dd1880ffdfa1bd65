/*
 * Sends a SendFeedbackRequest with operator id, MSISDN, circle and locale over its own customer
 * stub, and passes only the reply's message text to a ResponseListener<String>. doInBackground
 * runs callRpc, which returns a Pair of a success flag and either the SendFeedbackResponse or the
 * status description. onPostExecute casts that Pair and gives it to handleResult. handleResult
 * lets the base handling run first and then calls the listener on success.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.sendfeedback.SendFeedbackProto.SendFeedbackRequest;
import customers.sendfeedback.SendFeedbackProto.SendFeedbackResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class StringFetchTask extends ErrorHandlingTask {

    private final int operatorId;
    private final String msisdn, circle, locale;
    /**
     * Receives getMessage() from the response, not the response object. May be null, and then only
     * the base handling sees the result.
     */
    private final ResponseListener<String> callback;

    public StringFetchTask(MessageCallback view, ResponseListener<String> callback,
                           int operatorId, String msisdn, String circle, String locale) {
        super(view);
        this.callback = callback;
        this.operatorId = operatorId;
        this.msisdn = msisdn;
        this.circle = circle;
        this.locale = locale;
    }

    /**
     * Returns true with the SendFeedbackResponse, or false with e.getStatus().getDescription() when StatusRuntimeException is caught. The
     * channel is closed either way.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();
            SendFeedbackRequest request = SendFeedbackRequest.newBuilder()
                    .setOperatorId(operatorId)
                    .setMsisdn(msisdn)
                    .setCircle(circle)
                    .setLocale(locale)
                    .build();
            AppLogger.logDebug("gRPC Call:", request.toString());
            // This blocking call either returns the response or throws StatusRuntimeException,
            // which is turned into a false pair below.
            SendFeedbackResponse response = stub.sendFeedback(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair(true, response);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // Skipped only when createCustomerStub threw, leaving stub null.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Needs a true flag, a SendFeedbackResponse in second and a non-null listener. A failed
        // pair's String goes only to the base handling.
        if (result.first && result.second instanceof SendFeedbackResponse && callback != null) {
            callback.onResponse(((SendFeedbackResponse) result.second).getMessage());
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground always returns callRpc's Pair.
        handleResult((Pair<Boolean, Object>) result);
    }
}
