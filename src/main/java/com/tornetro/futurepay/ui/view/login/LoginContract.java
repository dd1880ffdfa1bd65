/*
 * Screen contract for login: MessageCallback plus setReference for the latest code's reference.
 */
package com.tornetro.futurepay.ui.view.login;

import com.tornetro.futurepay.callback.MessageCallback;

public interface LoginContract {

    interface LoginView extends MessageCallback {
        void setReference(String reference);
    }
}
