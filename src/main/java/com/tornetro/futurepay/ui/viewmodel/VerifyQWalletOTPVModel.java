/*
 * Drives an OTP screen for linking a wallet, using two gRPC calls on the wallet stub. The model
 * implements MessageCallback itself and passes itself to every ErrorHandlingCallback and
 * AsyncTaskRunner it creates. As a result, messages end up in messageLiveData and busy state in
 * loadingLiveData. verifyOtp sends the entered code in a confirm request and sets verifiedLiveData
 * to true when a confirm response arrives. resendOtp sends the toggle-link request again with
 * enabled set, adding the card expiry when WalletExpiryState holds one.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.AsyncTaskRunner;
import com.tornetro.futurepay.customes.ErrorHandlingCallback;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.CustomerPrefs;

import app.rpc.QuikWalletGrpc;
import bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest;
import bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse;
import bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest;
import bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse;

public class VerifyQWalletOTPVModel extends AndroidViewModel implements MessageCallback {

    private final Application application;
    /**
     * Each holder starts empty, and verifiedLiveData is only ever set to true.
     */
    private MutableLiveData<String> messageLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<Boolean> verifiedLiveData;

    public VerifyQWalletOTPVModel(Application application) {
        super(application);
        this.application = application;
        messageLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        verifiedLiveData = new MutableLiveData<>();
    }


    public void verifyOtp(String otp) {
        new AsyncTaskRunner(new ErrorHandlingCallback(this) {
            @Override
            public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub channel) {
                super.doInBackground(channel);
                ConfirmToggleLinkRequest request = ConfirmToggleLinkRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(application))
                        .setAuthToken(CustomerPrefs.getCustomerToken(application))
                        .setOtp(otp)
                        .build();
                AppLogger.logDebug("gRPC Call:", request.toString());
                // The cast requires a QuikWalletStub, which matches the stub created for this
                // runner below.
                ConfirmToggleLinkResponse response = ((QuikWalletGrpc.QuikWalletStub) channel).confirmToggleLink(request);
                AppLogger.logDebug("gRPC Call:", response.toString());
                return new Pair<>(true, response);
            }

            @Override
            public void postResult(Pair<Boolean, Object> pair) {
                super.postResult(pair);
                // Any pair flagged true that carries a confirm response counts as verified; no
                // field of the response is read first.
                if (pair.first && pair.second instanceof ConfirmToggleLinkResponse) {
                    ConfirmToggleLinkResponse response = (ConfirmToggleLinkResponse) pair.second;
                    // setValue requires the main thread, so this depends on postResult being
                    // delivered there.
                    verifiedLiveData.setValue(true);
                }
            }
        }, ApiServiceFactory.createQWalletStub(), this).start();
    }

    public MutableLiveData<String> getMessage() {
        return messageLiveData;
    }

    @Override
    public void showMessage(String message) {
        // Messages routed to this model as a MessageCallback are stored here for the view to
        // observe.
        messageLiveData.setValue(message);
    }

    public MutableLiveData<Boolean> getVerified() {
        return verifiedLiveData;
    }

    public void resendOtp() {
        new AsyncTaskRunner(new ErrorHandlingCallback(this) {
            @Override
            public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub channel) {
                super.doInBackground(channel);
                ToggleLinkRequest.Builder request = ToggleLinkRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(application))
                        .setEnabled(true)
                        .setAuthToken(CustomerPrefs.getCustomerToken(application));

                // Expiry month and year are added only when the shared WalletExpiryState holds a
                // pair. Otherwise the request leaves them unset, and they read as the protobuf
                // defaults.
                if (WalletExpiryState.getInstance().getPair() != null) {
                    request.setExpiryMonth(WalletExpiryState.getInstance().getPair().first).setExpiryYear(WalletExpiryState.getInstance().getPair().second);
                }
                // build() runs twice, once for the log and once for the call. Both produce
                // messages with the same fields, because the builder does not change in between.
                AppLogger.logDebug("gRPC Call:", request.build().toString());
                ToggleLinkResponse response = ((QuikWalletGrpc.QuikWalletStub) channel).toggleLink(request.build());
                AppLogger.logDebug("gRPC Call:", response.toString());
                return new Pair<>(true, response);
            }

            @Override
            public void postResult(Pair<Boolean, Object> pair) {
                super.postResult(pair);
                if (pair.first && pair.second instanceof ToggleLinkResponse) {
                    ToggleLinkResponse response = (ToggleLinkResponse) pair.second;
                }
            }
        }, ApiServiceFactory.createQWalletStub(), this).start();
    }

    @Override
    public void setBusy(boolean loading) {
        // Busy state from both runners reaches the view through this MessageCallback method.
        loadingLiveData.setValue(loading);
    }

}
