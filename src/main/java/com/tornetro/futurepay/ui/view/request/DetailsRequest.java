/*
 * Starts a profile task with the customer's session token, account id and mobile number, and
 * forwards the response to a result listener. The task's message and busy callbacks are empty, so
 * failures and loading produce no visible effect. The only output is the response handed to the
 * listener.
 */
package com.tornetro.futurepay.ui.view.request;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.SaveProfileApiTask;

import customers.getprofile.GetProfileProto.GetProfileResponse;

public class DetailsRequest
{
    private final RequestContract.ResultListener listener;
    private final int accountId;
    private final String sessionToken;
    private final String mobile;

    public DetailsRequest(RequestContract.ResultListener listener, CustomerDetails details)
    {
        this.listener = listener;
        sessionToken = details.getCustomerToken();
        // The account id comes from getFpAccountId, not from the customer id used elsewhere.
        accountId = details.getFpAccountId();
        mobile = details.getMobile();
    }

    /**
     * Passes the response to the listener unchanged.
     */
    private void onResult(GetProfileResponse response)
    {
        listener.onResult(response);
    }

    /**
     * Each call creates and executes a new task from the values captured in the constructor.
     */
    public void submit()
    {
        // Messages and loading state of this request are not shown
        SaveProfileApiTask saveTask = new SaveProfileApiTask(this::onResult, new MessageCallback()
        {
            @Override
            public void showMessage(String message)
            {

            }

            @Override
            public void setBusy(boolean loading)
            {

            }

        }, sessionToken, accountId, mobile);
        saveTask.execute();
    }
}
