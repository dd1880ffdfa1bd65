/*
 * Copies the customer id and token out of CustomerDetails once, at construction, and uses them to
 * start two background tasks: a PaybackTask for a given number that reports through the view and
 * the callback, and a ConfigFetchTask that sends the promotional-only preference.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.ConfigFetchTask;
import com.tornetro.futurepay.rpc.PaybackTask;

public class CustomerTaskRunner {
    private final int customerId;
    private final String customerToken;
    private final String customerPhone;
    private final HomeContract.HomeView view;

    public CustomerTaskRunner(HomeContract.HomeView view, CustomerDetails customerDetails) {
        this.customerId = customerDetails.getCustomerId();
        this.customerToken = customerDetails.getCustomerToken();
        this.customerPhone = customerDetails.getMobile();
        this.view = view;
    }

    /**
     * Builds a fresh PaybackTask on each call and executes it at once; mNumber and packageName
     * pass through unchanged.
     */
    public void runTask(String mNumber, ResponseListener<fpauth.gettoken.GetTokenProto.GetTokenResponse> callback, String packageName) {
        new PaybackTask(view, callback, packageName, customerId, customerToken, mNumber).execute();
    }

    public void updatePreference(boolean isPromotionalOnly) {
        new ConfigFetchTask(customerId, customerToken, isPromotionalOnly).execute();
    }
}
