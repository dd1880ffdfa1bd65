/*
 * Asks the customer service over gRPC whether a pin code is valid for the given email, then
 * reports the answer to whichever screen created the task. doInBackground builds the request,
 * makes one blocking call on a new stub and shuts that stub's channel down afterwards. It returns
 * a pair of a success flag with either the response or the gRPC status description. handleResult
 * first hands the pair to ErrorHandlingTask, then forwards the response's valid flag to the view
 * that was supplied.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.editmyaccount.EditMyAccountContract;
import com.tornetro.futurepay.ui.view.signup.SignUpContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import customers.verifypincode.VerifyPinCodeProto;
import app.rpc.CustomerServiceDescriptors;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class AccountFetchTask extends ErrorHandlingTask {

    private final String email;
    /**
     * Each constructor sets only one of these two view fields and leaves the other null, so the
     * null checks in handleResult select the screen that started the task.
     */
    private EditMyAccountContract.EditMyAccountView editView;
    private SignUpContract.SignUpView signUpView;

    public AccountFetchTask(EditMyAccountContract.EditMyAccountView editView, String email) {
        super(editView);
        this.editView = editView;
        this.email = email;
    }

    public AccountFetchTask(SignUpContract.SignUpView signUpView, String email) {
        super(signUpView);
        this.signUpView = signUpView;
        this.email = email;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Object... voids) {
        // Declared outside the try so that finally can see it; it stays null if createCustomerStub
        // throws, and then no shutdown is attempted.
        CustomerServiceDescriptors.CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            VerifyPinCodeProto.VerifyPinCodeRequest request = VerifyPinCodeProto.VerifyPinCodeRequest.newBuilder()
                    .setEmail(email)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            VerifyPinCodeProto.VerifyPinCodeResponse response = stub.verifyPinCode(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // The description of a gRPC status may be null, so the failure payload can be null as
            // well as a String.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // This runs after both a success and a caught failure, so every run closes the channel
            // it opened; the cast requires the factory to build the stub on a ManagedChannel.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // No check on result.first is needed here: a failed call leaves a String or null in
        // second, and neither passes this instanceof test.
        if (result.second instanceof VerifyPinCodeProto.VerifyPinCodeResponse) {
            VerifyPinCodeProto.VerifyPinCodeResponse response = (VerifyPinCodeProto.VerifyPinCodeResponse) result.second;
            if (signUpView != null) {
                signUpView.onPincodeValidated(response.getValid());
            }

            if (editView != null) {
                editView.onPincodeChecked(response.getValid());
            }
        }
    }
}
