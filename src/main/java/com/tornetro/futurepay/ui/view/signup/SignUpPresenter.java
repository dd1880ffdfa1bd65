/*
 * Bridges the sign-up view to two background tasks. validatePincode runs AccountFetchTask with the
 * view itself, while requestAuthToken runs ApiCallWithLoaderTask and, on its result, sends the
 * view to OTP entry with the returned token.
 */
package com.tornetro.futurepay.ui.view.signup;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.AccountFetchTask;
import com.tornetro.futurepay.rpc.ApiCallWithLoaderTask;

import customers.getotp.GetOtpProto;

public class SignUpPresenter implements SignUpContract.Presenter {

    private SignUpContract.SignUpView view;

    public SignUpPresenter(SignUpContract.SignUpView view) {
        this.view = view;
    }

    @Override
    public void validatePincode(String pincode) {

        new AccountFetchTask(view, pincode).execute();
    }

    @Override
    public void requestAuthToken(final String mobile, String deviceId) {

        // Adapts the view to MessageCallback so task messages appear as snackbars and loader state
        // drives setBusy.
        new ApiCallWithLoaderTask(new MessageCallback() {
            @Override
            public void showMessage(String message) {
                view.showSnackbar(message);
            }

            @Override
            public void setBusy(boolean busy) {
                view.setBusy(busy);
            }
        }, authResult -> notifyRegistered(mobile, authResult), mobile, deviceId, 1)
                .execute();
    }

    /**
     * Passes the mobile captured by requestAuthToken together with the result's auth token to
     * navigateToOtp.
     */
    private void notifyRegistered(String mobile, GetOtpProto.AuthResult result) {
        view.navigateToOtp(mobile, result.getAuthToken());
    }
}
