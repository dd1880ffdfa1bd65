/*
 * Receives profile results: AccountPresenter calls showProfile with the built CustomerResponse and
 * showError with any refusal message.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import khaata.model.CustomerResponse;

/** The Khaata account's profile screen. */
public interface AccountContract {
    void showError(String errorMsg);

    void showMessage(String message);

    void onCustomerLoaded(profile.model.CustomerDetails.Customer customer);

    void showProfile(CustomerResponse customerResponse);
}
