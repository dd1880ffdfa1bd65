/*
 * Verifies a one-time code with the customer service and, when sign-up data is supplied, registers
 * the member on the same stub straight afterwards. onPreExecute marks the view busy.
 * doInBackground runs the blocking calls, posts UI updates to the main thread and returns null on
 * success or the status description on a gRPC error. onPostExecute clears busy and shows any
 * returned text. On the sign-up path, MoEngage events record the verification outcome, and the
 * view receives the new user's id, token and status.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.dto.SignUpRequest;
import com.tornetro.futurepay.ui.view.verifyotp.VerifyOtpContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.OsVersion;
import customers.register.RegisterProto;
import customers.verifyotp.VerifyOtpProto;
import app.rpc.CustomerServiceDescriptors;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class VerifyOtpTask extends AsyncTask<Void, Void, String> {

    private final VerifyOtpContract.BbpcOtpView view;
    private final String otp;
    private final String phone;
    private final String countryCode;
    private final String deviceToken;
    /**
     * Sent in both requests' source data and also gates showResponse: when it is 1, the server's
     * message is not shown.
     */
    private final int type;
    private final String referralCode;
    /**
     * Non-null selects the sign-up path, which adds the register call, two analytics events and
     * the submitBbpcLink step; null skips all of that.
     */
    private final SignUpRequest signUpRequest;

    public VerifyOtpTask(VerifyOtpContract.BbpcOtpView view,
                         String otp,
                         String phone,
                         String countryCode,
                         String deviceToken,
                         int type,
                         String referralCode,
                         SignUpRequest signUpRequest) {
        this.view = view;
        this.otp = otp;
        this.phone = phone;
        this.countryCode = countryCode;
        this.deviceToken = deviceToken;
        this.type = type;
        this.referralCode = referralCode;
        this.signUpRequest = signUpRequest;
    }

    /**
     * For example, type 1 shows nothing and type 2 shows the server's message; this method runs on
     * the main thread through the Handler.
     */
    private void showResponse(VerifyOtpProto.VerifyOtpResponse response) {
        if (type != 1) {
            view.showMessage(response.getMessage());
        }
    }

    @Override
    protected String doInBackground(Void... voids) {

        CustomerServiceDescriptors.CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            // Platform, OS version and app version are filled in by the app; a null string among
            // the task's fields throws NullPointerException from the builder, outside the catch.
            VerifyOtpProto.VerifyOtpRequest request = VerifyOtpProto.VerifyOtpRequest.newBuilder()
                    .setOtp(otp)
                    .setPhone(phone)
                    .setCountryCode(countryCode)
                    .setDeviceToken(deviceToken)
                    .setType(type)
                    .setReferralCode(referralCode)
                    .setPlatform("android")
                    .setOsVersion(OsVersion.osVersion)
                    .setAppVersion("3.0.68")
                    .build();

            // If this throws, nothing has been posted yet, and the catch returns the status
            // description for onPostExecute.
            VerifyOtpProto.VerifyOtpResponse response = stub.verifyOtp(request);
            AppLogger.logDebug("gRPC Call:", response.toString());

            Handler handler = new Handler(Looper.getMainLooper());
            // Posted before registration starts, so the OTP message can appear while register is
            // still running.
            handler.post(() -> showResponse(response));
            // During sign-up the member is registered right after the OTP check
            if (signUpRequest != null) {
                // Reuses the same stub and channel as the OTP call, before finally shuts them
                // down; phone, referral code and device token come from the task, the rest from
                // signUpRequest, and the middle name is always empty.
                RegisterProto.RegisterResponse registerResponse = stub.register(
                        RegisterProto.RegisterRequest.newBuilder()
                                .setFirstName(signUpRequest.getFirstName())
                                .setEmail(signUpRequest.getEmail())
                                .setPassword(signUpRequest.getPassword())
                                .setLastName(signUpRequest.getLastName())
                                .setDateOfBirth(signUpRequest.getDateOfBirth())
                                .setGender(signUpRequest.getGender())
                                .setMiddleName("")
                                .setPhone(phone)
                                .setPlatform("android")
                                .setReferralCode(referralCode)
                                .setOsVersion(OsVersion.osVersion)
                                .setAppVersion("3.0.68")
                                .setDeviceToken(deviceToken)
                                .setCity(signUpRequest.getCity())
                                .setState(signUpRequest.getState())
                                .setSource("Futurepay")
                                .setPinCode(signUpRequest.getPinCode())
                                .setAddress(signUpRequest.getAddress())
                                .build());
                // Reached only after register returned, so the "Correct" event is recorded only
                // when both calls succeed.
                MoEngageTracker.trackEvent(
                        FPApplication.getInstance(),
                        "fp_signup_otp_entered_verify",
                        new PayloadBuilder()
                                .putAttrString("fp_otp_verified", "Correct"));

                MoEngageTracker.trackEvent(
                        FPApplication.getInstance(),
                        "fp_signup_otp_member_registration_checked_verify");
                // Called directly on the worker thread, not through the Handler, with the register
                // response's id, token and status plus the OTP and the sign-up credentials.
                view.submitBbpcLink(registerResponse.getUserId(),
                        registerResponse.getToken(),
                        registerResponse.getStatus(), otp,
                        signUpRequest.getEmail(),
                        signUpRequest.getPassword());
            }
            // Posted after the sign-up steps, so on that path onOtpSuccess is queued only when
            // register succeeded; if register throws, the earlier showResponse post still runs but
            // this one never happens.
            handler.post(view::onOtpSuccess);
            return null;
        } catch (StatusRuntimeException e) {
            // A StatusRuntimeException thrown by register also lands here. In that case "Incorrect" is tracked even
            // though the OTP call itself returned.
            MoEngageTracker.trackEvent(
                    FPApplication.getInstance(),
                    "fp_signup_otp_entered_verify",
                    new PayloadBuilder()
                            .putAttrString("fp_otp_verified", "Incorrect"));
            // The description may be null, in which case onPostExecute only clears the busy state.
            return e.getStatus().getDescription();
        } finally {
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
        super.onPostExecute(message);
        // Runs after both outcomes; text is shown only when doInBackground returned a failure
        // description.
        view.setBusy(false);
        if (message != null) {
            view.showMessage(message);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.setBusy(true);
    }
}
