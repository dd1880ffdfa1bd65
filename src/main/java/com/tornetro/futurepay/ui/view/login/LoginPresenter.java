package com.tornetro.futurepay.ui.view.login;

import android.content.Context;

import com.tornetro.futurepay.rpc.ApiCallWithLoaderTask;
import com.tornetro.futurepay.rpc.OtpSendTask;

import customers.getotp.GetOtpProto;
import customers.resendotp.OtpResendResponse;

/**
 * Sends and resends the login OTP for one mobile number and hands each returned reference to the
 * view.
 */
public class LoginPresenter {

    private final LoginContract.LoginView view;
    private final String token;
    private final String mobile;
    private final Context appContext;

    public LoginPresenter(LoginContract.LoginView view, String mobile,
                          String token, Context appContext) {
        this.view = view;
        // Holds the Android ID that LoginFragment passes in.
        this.token = token;
        this.mobile = mobile;
        this.appContext = appContext;
    }

    public void sendOtp() {
        // The view and the onOtpSent callback both go to the task along with mobile and token.
        new ApiCallWithLoaderTask(view,
                this::onOtpSent, mobile, token,
                4).execute();
    }

    public void submitLogin(String pin, String txn) {}

    private void onOtpSent(GetOtpProto.AuthResult result) {
        view.setReference(result.getReference());
    }

    public void resendOtp(boolean shouldNotifyUser) {
        new OtpSendTask(view, this::onOtpResent,
                mobile, token, 4, shouldNotifyUser).execute();
    }

    /**
     * A resend replaces the earlier reference, so a submit uses the one from the latest code.
     */
    private void onOtpResent(OtpResendResponse.OtpResendPayload payload) {
        view.setReference(payload.getReference());
    }
}
