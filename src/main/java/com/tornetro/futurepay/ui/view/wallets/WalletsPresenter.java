/*
 * Captures the view and the customer token, id and mobile number from the given CustomerDetails
 * once, at construction; the details object must not be null.
 */
package com.tornetro.futurepay.ui.view.wallets;

import com.tornetro.futurepay.dto.CustomerDetails;

public class WalletsPresenter {
    private final String customerToken;
    private final int customerId;
    private final WalletsContract.WalletsView view;
    private final String mobile;

    public WalletsPresenter(WalletsContract.WalletsView view, CustomerDetails details) {
        this.view = view;
        customerToken = details.getCustomerToken();
        customerId = details.getCustomerId();
        mobile = details.getMobile();
    }
}
