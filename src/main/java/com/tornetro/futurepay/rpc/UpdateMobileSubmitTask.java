/*
 * Requests an OTP for changing the mobile number. The request carries a session, an email, the
 * mobile number, a request type and the "android" platform. callRpc makes one blocking call on a
 * freshly built customer stub. On failure the pair's second carries the status description.
 * doInBackground is the only override, so the base class decides what happens to the Pair.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.updatemobile.OldNumberContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.getupdatemobileotp.GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest;
import customers.getupdatemobileotp.GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class UpdateMobileSubmitTask extends ErrorHandlingTask {

    /**
     * Assigned by callRpc on the thread that runs it, and only after a successful call. It stays
     * null when the call fails.
     */
    private String responseToken;
    private OldNumberContract.View2 view;
    private final int requestType;
    private final String mobileNumber, session, email;

    public UpdateMobileSubmitTask(OldNumberContract.View2 view,
                                  String mobileNumber,
                                  int requestType,
                                  String session,
                                  String email) {
        super(view);
        this.view = view;
        this.requestType = requestType;
        this.mobileNumber = mobileNumber;
        this.session = session;
        this.email = email;
    }

    /**
     * Returns true with an empty String on success and keeps the server token in responseToken.
     * Returns false with e.getStatus().getDescription() on a caught bc.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            // session is sent in the token field and email in the reference field of the request.
            GetUpdateMobileOtpRequest otpRequest = GetUpdateMobileOtpRequest.newBuilder()
                    .setToken(session)
                    .setReference(email)
                    .setMobileNumber(mobileNumber)
                    .setRequestType(requestType)
                    .setPlatform("android")
                    .build();
            AppLogger.logDebug("gRPC Call:", otpRequest.toString());
            GetUpdateMobileOtpResponse otpResponse = stub.getUpdateMobileOtp(otpRequest);
            // Read before the debug log and the return, so the token is stored whenever the call
            // itself succeeded.
            responseToken = otpResponse.getToken();
            AppLogger.logDebug("gRPC Call:", otpResponse.toString());
            // Because a failure can also carry a String, a check on the type of second cannot tell
            // the two apart, and the flag must be read.
            return new Pair(true, "");
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // Skipped when createCustomerStub threw before stub was assigned.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }
}
