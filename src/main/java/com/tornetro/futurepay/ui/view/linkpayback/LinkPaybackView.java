package com.tornetro.futurepay.ui.view.linkpayback;

/** The screen that links the customer's own Payback card. */
public interface LinkPaybackView {
    void onLinkSuccess(boolean linkStatus);
}
