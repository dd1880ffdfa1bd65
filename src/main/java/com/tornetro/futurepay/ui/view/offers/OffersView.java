package com.tornetro.futurepay.ui.view.offers;

/** What the offers screen shows while its offers load. */
public interface OffersView {
    void showProgress(boolean makeVisible);

    void showMessage(String message);
}
