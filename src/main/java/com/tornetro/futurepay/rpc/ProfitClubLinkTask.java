/*
 * callRpc sends the mobile number, token and attempt count in a ConfirmToggleLinkRequest. It
 * returns a Pair of a success flag and either the ConfirmToggleLinkResponse or the status
 * description. onPostExecute passes the Pair to handleResult. handleResult runs the base handling,
 * sends one tracking event for every result, and on success shows the server's message and then
 * calls onOtpSuccess. Each run opens its own BBPC stub and shuts its channel in finally.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.verifyotp.VerifyOtpContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.MoEngageTracker;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest;
import bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse;
import app.rpc.BbpcGrpc;

/**
 * Confirms a profit club link toggle through the stub from createBbpcStub and reports to an
 * OtpView.
 */
public class ProfitClubLinkTask extends ErrorHandlingTask {

    /**
     * Kept with its OtpView type because handleResult needs onOtpSuccess as well as showMessage.
     */
    private final VerifyOtpContract.OtpView view;
    private final String mobileNumber, token;
    private final int attempt;

    public ProfitClubLinkTask(VerifyOtpContract.OtpView view,
                              String mobileNumber,
                              String token,
                              int attempt) {
        super(view);
        this.view = view;
        this.mobileNumber = mobileNumber;
        this.token = token;
        this.attempt = attempt;
    }

    /**
     * attempt is sent unchanged. Returns true with the ConfirmToggleLinkResponse, or false with
     * e.getStatus().getDescription() on a caught bc.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        BbpcGrpc.BbpcStub stub = null;
        try {
            stub = ApiServiceFactory.createBbpcStub();
            ConfirmToggleLinkRequest request = ConfirmToggleLinkRequest.newBuilder()
                    .setAttempt(attempt)
                    .setMobileNumber(mobileNumber)
                    .setToken(token)
                    .build();
            AppLogger.logDebug("gRPC Call:", request.toString());
            // A non-OK status from this blocking call becomes a false pair. Other exceptions leave
            // callRpc once the channel is shut down.
            ConfirmToggleLinkResponse response = stub.confirmToggleLink(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair(true, response);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // Guards against createBbpcStub having thrown. The cast requires a ManagedChannel
            // under the stub.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // The tracked attribute follows only the flag, so every caught StatusRuntimeException is recorded as
        // "Failure".
        String authentication = result.first ? "Success" : "Failure";
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_bigbazaar_profit_club_link_checked_verify", new PayloadBuilder()
                        .putAttrString("fp_authentication", authentication));
        // showMessage runs before onOtpSuccess. A failed pair gets neither call here and is left
        // to super.handleResult.
        if (result.first && result.second instanceof ConfirmToggleLinkResponse) {
            view.showMessage(((ConfirmToggleLinkResponse) result.second).getMessage());
            view.onOtpSuccess();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Depends on doInBackground returning the Pair built by callRpc.
        handleResult((Pair<Boolean, Object>) result);
    }
}
