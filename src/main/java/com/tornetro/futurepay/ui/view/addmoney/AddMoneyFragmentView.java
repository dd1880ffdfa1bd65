package com.tornetro.futurepay.ui.view.addmoney;

/** The add-money amount page: told the payment page to open for a top-up, or why not. */
public interface AddMoneyFragmentView {
    void showMessage(String message);

    void navigateToPayment(String url, String refNo, String rechargeId);
}
