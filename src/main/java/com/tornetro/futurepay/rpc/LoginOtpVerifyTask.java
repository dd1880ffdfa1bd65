/*
 * Verifies a login OTP with a blocking customer-service call and reports the outcome to a
 * MessageCallback, a ResponseListener and MoEngage events. AsyncTask sets the order. onPreExecute
 * marks the view busy on the UI thread, and doInBackground runs callRpc on a worker thread.
 * onPostExecute hands the Pair to handleResult, which clears the busy state, sends the tracking
 * events, shows any error text and finally gives a successful response to the listener. The
 * request adds the platform, the device's OS release and a fixed app version string to the
 * constructor values.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.MoEngageTracker;

import customers.loginwithotp.LoginWithOtpProto.LoginWithOtpRequest;
import customers.loginwithotp.LoginWithOtpProto.LoginWithOtpResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class LoginOtpVerifyTask extends AsyncTask {

    private final MessageCallback view;
    private final ResponseListener<LoginWithOtpResponse> callback;
    /**
     * Each string is set on the protobuf builder as given. Generated string setters throw
     * NullPointerException on null, and callRpc does not catch that.
     */
    private final String loginId, mobileNumber, userAgent, otpCode, deviceModel;

    public LoginOtpVerifyTask(MessageCallback callback1,
                              ResponseListener<LoginWithOtpResponse> callback2,
                              String loginId,
                              String mobileNumber,
                              String userAgent,
                              String otpCode,
                              String deviceModel) {
        view = callback1;
        callback = callback2;
        this.loginId = loginId;
        this.mobileNumber = mobileNumber;
        this.userAgent = userAgent;
        this.otpCode = otpCode;
        this.deviceModel = deviceModel;
    }

    /**
     * Runs on the AsyncTask worker thread. It returns true with the LoginWithOtpResponse, or false
     * with e.getStatus().getDescription() when StatusRuntimeException is caught. Any other exception leaves doInBackground without a
     * result.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();
            LoginWithOtpRequest otpRequest = LoginWithOtpRequest.newBuilder()
                    .setMobileNumber(mobileNumber)
                    .setUserAgent(userAgent)
                    .setOtpCode(otpCode)
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setPlatform("android")
                    .setLoginId(loginId)
                    .setDeviceModel(deviceModel)
                    .setAppVersion("3.0.68")
                    .build();
            AppLogger.logDebug("gRPC Call:", otpRequest.toString());
            LoginWithOtpResponse otpResponse = stub.loginWithOtp(otpRequest);
            AppLogger.logDebug("gRPC Call:", otpResponse.toString());
            // The pair's first is autoboxed to Boolean.TRUE and second holds the response itself.
            // handleResult tells success apart by this flag and by the response type.
            return new Pair(true, otpResponse);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    /**
     * Runs on the UI thread. The tracked attribute follows only the success flag, so every caught
     * StatusRuntimeException is recorded as "Incorrect".
     */
    protected void handleResult(Pair<Boolean, Object> result) {
        // Forwards to AsyncTask's own onPostExecute before the task-specific handling.
        super.onPostExecute(result);
        // Runs first, so the view leaves the busy state on success and failure alike, before any
        // tracking or messages.
        view.setBusy(false);
        String verification = result.first ? "Correct" : "Incorrect";
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_login_otp_entered_verify",
                new PayloadBuilder().
                        putAttrString("fp_otp_verified", verification));
        // Sent only on success and after the verify event. A correct OTP therefore yields two
        // events and an incorrect one yields one.
        if (result.first)
            MoEngageTracker.trackEvent(FPApplication.getInstance(),
                    "fp_login_otp_checked_verify");
        // Only a failed pair carries a String. When the status description was null, instanceof is
        // false and no message is shown.
        if (result.second instanceof String) {
            view.showMessage(result.second.toString());
        }
        // callback is used without a null check, so a listener must be supplied whenever the call
        // can succeed.
        if (result.first && result.second instanceof LoginWithOtpResponse) {
            LoginWithOtpResponse response = (LoginWithOtpResponse) result.second;
            callback.onResponse(response);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast depends on doInBackground returning callRpc's Pair. A doInBackground that threw
        // never reaches this method.
        handleResult((Pair<Boolean, Object>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the view stays busy for the whole
        // network call until handleResult clears it.
        view.setBusy(true);
    }
}
