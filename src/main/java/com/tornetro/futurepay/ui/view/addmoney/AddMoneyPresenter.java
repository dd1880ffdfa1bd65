package com.tornetro.futurepay.ui.view.addmoney;

/** The add-money host's presenter, kept with the customer's session token. */
public class AddMoneyPresenter {
    private final AddMoneyActivityView view;
    private final String token;

    public AddMoneyPresenter(AddMoneyActivityView view, String token) {
        this.view = view;
        this.token = token;
    }
}
