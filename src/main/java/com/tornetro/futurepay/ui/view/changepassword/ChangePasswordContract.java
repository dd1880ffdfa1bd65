/*
 * Callbacks the password-change flow uses to show messages, toggle loading and request navigation
 * to the account screen.
 */
package com.tornetro.futurepay.ui.view.changepassword;

public interface ChangePasswordContract
{
    interface ViewCallbacks
    {
         void showMessage(String message);

         void showLoading(boolean loading);

         void navigateToAccount();
    }
}
