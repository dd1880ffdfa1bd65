/*
 * Asks the customer gRPC service for an update OTP and then routes the edit-account view.
 * onPreExecute marks the view busy. doInBackground sends the name, email, account id, account type
 * and a fixed "android" platform, and keeps the returned result token in a field. It returns null
 * on success or an error string on failure. onPostResult clears the busy state and then either
 * opens the change-number screen with formatName and the token, or shows the already-registered
 * state.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;

import com.tornetro.futurepay.ui.view.editmyaccount.EditMyAccountContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import app.rpc.CustomerServiceDescriptors.CustomerStub;
import customers.getupdatemobileotp.GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest;
import customers.getupdatemobileotp.GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class EditAccountTask extends AsyncTask<Void, Void, String> {
    private final int accountType;
    private final String accountId;
    private final String email;
    private final String formatName;
    /**
     * This field is set only when the call succeeds, and it is read afterwards in onPostResult to
     * open the change-number screen.
     */
    private String resultToken;
    private EditMyAccountContract.EditMyAccountView listener;

    public EditAccountTask(EditMyAccountContract.EditMyAccountView listener, String accountId, int accountType,
                           String formatName, String email) {
        this.listener = listener;
        this.accountType = accountType;
        this.accountId = accountId;
        this.formatName = formatName;
        this.email = email;
    }

    @Override
    protected String doInBackground(Void... voidArr) {
        CustomerStub customerStub = null;
        try {
            customerStub = ApiServiceFactory.createCustomerStub();
            GetUpdateMobileOtpRequest getUpdateMobContRequest =
                    GetUpdateMobileOtpRequest.newBuilder()
                            .setName(formatName)
                            .setEmail(email)
                            .setAccountId(accountId)
                            .setAccountType(accountType)
                            .setPlatform("android")
                            .build();
            AppLogger.logDebug("gRPC Call:", getUpdateMobContRequest.toString());
            GetUpdateMobileOtpResponse getUpdateMobContResponse =
                    customerStub.getUpdateMobileOtp(getUpdateMobContRequest);
            this.resultToken = getUpdateMobContResponse.getResultToken();
            AppLogger.logDebug("gRPC Call:", getUpdateMobContResponse.toString());
            // Null is the success signal that onPostResult checks for.
            return null;
        } catch (StatusRuntimeException e) {
            String description = e.getStatus().getDescription();
            // The status code name is used when the description is missing, so a failure never
            // returns null. For example, UNAVAILABLE with no description returns the string
            // "UNAVAILABLE".
            return description != null ? description : String.valueOf(e.getStatus().getCode());
        } finally {
            if (customerStub != null) {
                ((ManagedChannel) customerStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(String str) {
        // Delegating to onPostResult keeps the finishing logic in one method.
        onPostResult(str);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.setBusy(true);
    }

    protected void onPostResult(String str) {
        super.onPostExecute(str);
        listener.setBusy(false);
        // Any error string leads to showAlreadyRegistered, whatever its text. The string itself is
        // not shown to the user.
        if (str != null) {
            listener.showAlreadyRegistered();
        } else {
            listener.openChangeNumber(formatName, resultToken);
        }
    }
}
