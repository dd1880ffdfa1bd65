/*
 * Asks the server to resend an OTP for a mobile number and plan, and reports back through a
 * MessageCallback and a ResponseListener. The class extends AsyncTask directly. onPreExecute sets
 * the view busy, and doInBackground runs callRpc's blocking call on a worker thread. onPostExecute
 * gives the Pair to handleResult, which clears the busy state, shows any error text and forwards a
 * successful payload. The retry flag and a fixed "android" platform go into every request.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.resendotp.OtpResendResponse.OtpResendPayload;
import customers.resendotp.OtpResendResponse.ResendOtpRequest;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class OtpSendTask extends AsyncTask {

    private final MessageCallback view;
    private final ResponseListener<OtpResendPayload> callback;
    /**
     * Both strings go straight to generated protobuf setters, which throw NullPointerException on
     * null. callRpc does not catch that.
     */
    private final String token, mobileNumber;
    private final int planId;
    private final boolean isRetry;

    public OtpSendTask(MessageCallback callback1,
                       ResponseListener<OtpResendPayload> callback2,
                       String token,
                       String mobileNumber,
                       int planId,
                       boolean isRetry) {
        view = callback1;
        callback = callback2;
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.planId = planId;
        this.isRetry = isRetry;
    }

    /**
     * Runs off the UI thread. It returns true with the OtpResendPayload, or false with e.getStatus().getDescription()
     * when StatusRuntimeException is caught.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();
            ResendOtpRequest resendOtpRequest = ResendOtpRequest.newBuilder()
                    .setToken(token)
                    .setPlanId(planId)
                    .setMobileNumber(mobileNumber)
                    .setPlatform("android")
                    .setRetry(isRetry)
                    .build();
            AppLogger.logDebug("gRPC Call:", resendOtpRequest.toString());
            // This is a blocking call. A non-OK status is caught below, and anything else
            // propagates after the channel is shut down.
            OtpResendPayload resendPayload = stub.resendOtp(resendOtpRequest);
            AppLogger.logDebug("gRPC Call:", resendPayload.toString());
            return new Pair(true, resendPayload);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    protected void handleResult(Pair<Boolean, Object> result) {
        // Passes the result to AsyncTask's default onPostExecute before this class's own handling.
        super.onPostExecute(result);
        // Cleared first, so the busy state ends whatever the outcome.
        view.setBusy(false);
        // Only a failed pair carries a String. If the status description was null, no message is
        // shown.
        if (result.second instanceof String) {
            view.showMessage(result.second.toString());
        }
        // callback is null-checked here, so the task can run without a listener and still update
        // the view.
        if (result.first && result.second instanceof OtpResendPayload && callback != null) {
            callback.onResponse((OtpResendPayload) result.second);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Pair<Boolean, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the UI thread before the worker starts, so the view is busy for the whole call.
        view.setBusy(true);
    }
}
