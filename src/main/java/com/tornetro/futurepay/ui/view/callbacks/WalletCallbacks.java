package com.tornetro.futurepay.ui.view.callbacks;

import com.tornetro.futurepay.callback.MessageCallback;

/**
 * The customer whose wallets a screen shows, with the screen that reports their loading.
 */
public class WalletCallbacks {
    private final MessageCallback view;
    private final int customerId;

    public WalletCallbacks(MessageCallback view, int customerId) {
        this.view = view;
        this.customerId = customerId;
    }
}
