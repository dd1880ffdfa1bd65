package com.tornetro.futurepay.ui.view.linkpaybackdifferentcard;

/** The screen that links another Payback card by its mobile number and PIN. */
public interface PaybackCardContract {
    void onLinkResult(boolean isLinked);
}
