/*
 * Callbacks for the new-number screen: MessageCallback plus success, snackbar and
 * reopen-change-number hooks.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import com.tornetro.futurepay.callback.MessageCallback;

public interface UpdateNumberContract {

    interface View2 extends MessageCallback {

        void onNumberUpdated();
        void showSnackbar(String message);
        void openChangeNumber();
    }
}
