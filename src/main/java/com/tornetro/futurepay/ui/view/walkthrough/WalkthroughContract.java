/*
 * Declares the callbacks that the presenter and its tasks use to report back to the walkthrough
 * screen: submission, login or sign-up routing, and errors.
 */
package com.tornetro.futurepay.ui.view.walkthrough;

import com.tornetro.futurepay.callback.MessageCallback;

public interface WalkthroughContract {

    public interface View2 extends MessageCallback {
        void onMobileSubmitted(String mobile);
        void onLoginRequired(String authToken);
        void onSignUpRequired(String mobile);
        void onError(String message);
    }
}
