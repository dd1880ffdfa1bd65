/*
 * Sends the entered OTP for a mobile number change with the same GetUpdateMobileOtpRequest type
 * and RPC as UpdateMobileSubmitTask. Here the OTP goes in the token field, referenceId in the
 * reference field, and pageSize as the request type. doInBackground runs the blocking call, and
 * onPostExecute passes the resulting Pair to handleResult. handleResult runs the base handling and
 * then opens the change-number screen on success. Each run creates its own stub and shuts its
 * channel in finally.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.updatemobile.UpdateNumberContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.getupdatemobileotp.GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest;
import customers.getupdatemobileotp.GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class UpdateMobileVerifyTask extends ErrorHandlingTask {

    private String responseToken;
    private UpdateNumberContract.View2 view;
    private final String mobileNumber, otp, referenceId;
    /**
     * Sent unchanged as the request type of the OTP request.
     */
    private final int pageSize;

    public UpdateMobileVerifyTask(UpdateNumberContract.View2 view,
                                  String mobileNumber,
                                  int pageSize,
                                  String otp,
                                  String referenceId) {
        super(view);
        this.view = view;
        this.pageSize = pageSize;
        this.mobileNumber = mobileNumber;
        this.otp = otp;
        this.referenceId = referenceId;
    }

    /**
     * On success the pair carries an empty String instead of the response. The server token is
     * kept only in responseToken. On failure the pair carries e.getStatus().getDescription() from the caught bc.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            GetUpdateMobileOtpRequest otpRequest = GetUpdateMobileOtpRequest.newBuilder()
                    .setToken(otp)
                    .setReference(referenceId)
                    .setMobileNumber(mobileNumber)
                    .setRequestType(pageSize)
                    .setPlatform("android")
                    .build();
            AppLogger.logDebug("gRPC Call:", otpRequest.toString());
            // A non-OK status becomes a false pair with the description. Other exceptions leave
            // callRpc after the channel shutdown.
            GetUpdateMobileOtpResponse otpResponse = stub.getUpdateMobileOtp(otpRequest);
            responseToken = otpResponse.getToken();
            AppLogger.logDebug("gRPC Call:", otpResponse.toString());
            return new Pair(true, "");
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
     * onOtpRequested fires after the base handling, only when the result succeeded.
     */
    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Boolean.TRUE.equals treats a null flag as failure instead of throwing on unboxing.
        // callRpc always sets true or false, so the check follows the flag. On success the view's
        // openChangeNumber is called.
        if (Boolean.TRUE.equals(result.first)) {
            view.openChangeNumber();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast relies on doInBackground always returning callRpc's Pair.
        handleResult((Pair<Boolean, Object>) result);
    }
}
