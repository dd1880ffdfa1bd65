/*
 * Runs a password change for one customer. The id and session token are read from the customer
 * details in the constructor, and each submit supplies the current and new passwords. The view
 * callbacks go straight to the task, so messages, loading state and navigation reach the view
 * without passing back through this class.
 */
package com.tornetro.futurepay.ui.view.changepassword;

import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.ChangePasswordTask;

public class PasswordChangePresenter
{
    private final ChangePasswordContract.ViewCallbacks listener;
    private final int accountId;
    private final String sessionToken;

    /**
     * details must be non-null. The id and token are read once here, and every later submit uses
     * these values.
     */
    public PasswordChangePresenter(ChangePasswordContract.ViewCallbacks listener, CustomerDetails details)
    {
        this.listener = listener;
        accountId = details.getCustomerId();
        sessionToken = details.getCustomerToken();
    }

    /**
     * Each call builds a new task and starts it, so repeated submits start separate requests.
     */
    public void submitPasswordChange(String currentPassword, String newPassword)
    {
        ChangePasswordTask changePasswordTask = new ChangePasswordTask(listener,
                                                                      accountId,
                                                                      sessionToken,
                                                                      currentPassword,
                                                                      newPassword);
        changePasswordTask.execute();
    }
}
