/*
 * Runs the login network calls for one mobile number and device token and routes their results
 * back to the view. sendOtp and resendOtp start tasks whose callbacks hand the new code reference
 * to the view, so a later submitLogin carries whichever reference arrived last. A successful login
 * stores the account id and customer details, then starts Home. Each task receives the view as its
 * first argument.
 */
package com.tornetro.futurepay.ui.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tornetro.futurepay.rpc.ApiCallWithLoaderTask;
import com.tornetro.futurepay.rpc.LoginOtpVerifyTask;
import com.tornetro.futurepay.rpc.OtpSendTask;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;

import customers.getotp.GetOtpProto;
import customers.loginwithotp.LoginWithOtpProto;
import customers.resendotp.OtpResendResponse;

public class LoginPresenter {

    private final LoginContract.LoginView view;
    private final String token;
    private final String mobile;
    /**
     * Application context, so saving and starting Home do not depend on the fragment still being
     * attached.
     */
    private final Context appContext;

    public LoginPresenter(LoginContract.LoginView view, String mobile,
                          String token, Context appContext) {
        this.view = view;
        this.token = token;
        this.mobile = mobile;
        this.appContext = appContext;
    }

    public void sendOtp() {
        new ApiCallWithLoaderTask(view,
                this::onOtpSent, mobile, token,
                4).execute();
    }

    /**
     * Verifies the typed code against the reference of the latest code sent; the task shows a
     * refusal through the view.
     */
    public void submitLogin(String pin, String txn) {
        new LoginOtpVerifyTask(view, this::onLoggedIn, txn, mobile, token, pin, Build.MODEL).execute();
    }

    /**
     * Keeps the customer as CustomerPrefs reads it (ids, token and names encrypted with the
     * stored keys), then opens Home in a fresh task.
     */
    private void onLoggedIn(LoginWithOtpProto.LoginWithOtpResponse response) {
        // The account id and the customer are stored before Home starts, so Home can read them as
        // soon as it opens.
        CustomerPrefs.putString(appContext, "customer_details", "fp_account_id",
                CryptoUtils.encryptWithStoredKeys(String.valueOf(response.getFpAccountId()).getBytes(), appContext));
        CustomerPrefs.saveCustomer(appContext, String.valueOf(response.getCustomerId()), response.getCustomerToken(),
                mobile, response.getFirstName(), response.getLastName(), response.getEmail());
        Intent home = new Intent(appContext, HomeActivity.class);
        // NEW_TASK is needed to start an activity from an application context; CLEAR_TASK removes
        // the login screens so that back from Home does not return to them.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(home);
    }

    /**
     * The reference from the first send becomes the one that submitLogin uses.
     */
    private void onOtpSent(GetOtpProto.AuthResult result) {
        view.setReference(result.getReference());
    }

    public void resendOtp(boolean shouldNotifyUser) {
        // Uses the same mobile, token and number 4 as sendOtp, and passes the caller's notify flag
        // through.
        new OtpSendTask(view, this::onOtpResent,
                mobile, token, 4, shouldNotifyUser).execute();
    }

    private void onOtpResent(OtpResendResponse.OtpResendPayload payload) {
        // Replaces the reference, so a code from an earlier send is no longer submitted with its
        // own reference.
        view.setReference(payload.getReference());
    }
}
