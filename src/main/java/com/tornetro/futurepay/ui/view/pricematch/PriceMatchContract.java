/*
 * Callbacks the price-match screens implement: a submitted-claim notice and a scan request, each
 * alongside MessageCallback messaging.
 */
package com.tornetro.futurepay.ui.view.pricematch;

import com.tornetro.futurepay.callback.MessageCallback;

public interface PriceMatchContract {
    interface PriceMatchView extends MessageCallback {
        void onSubmitted();
    }

    interface ScanView extends MessageCallback {
        void onScanRequested();
    }

}
