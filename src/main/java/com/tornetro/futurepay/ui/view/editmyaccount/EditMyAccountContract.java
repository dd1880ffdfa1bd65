/*
 * Declares the callbacks the edit-account screen offers to its presenter and to the tasks that
 * presenter passes it to.
 */
package com.tornetro.futurepay.ui.view.editmyaccount;

import com.tornetro.futurepay.callback.MessageCallback;

public interface EditMyAccountContract {
    interface EditMyAccountView extends MessageCallback {
        void saveDetails();

        void showMessage2(String message);

        void openChangeNumber(String newMobile , String authToken);

        void onPincodeChecked(boolean isValid);

        void showAlreadyRegistered();
    }
}
