/*
 * Pairs the sign-up screen with its presenter: the view shows messages, reports the pincode check
 * and moves to OTP entry, while the presenter runs the pincode check and the auth-token request.
 */
package com.tornetro.futurepay.ui.view.signup;

import com.tornetro.futurepay.callback.MessageCallback;

public interface SignUpContract {

    interface SignUpView extends MessageCallback {

        void showSnackbar(String message);

        void onPincodeValidated(boolean valid);

        void navigateToOtp(String mobile, String authToken);

        @Override
        void setBusy(boolean busy);
    }

    interface Presenter {

        void validatePincode(String pincode);

        void requestAuthToken(String mobile, String androidId);
    }
}
