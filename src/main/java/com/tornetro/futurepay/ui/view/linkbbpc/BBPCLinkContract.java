/*
 * Lets the BBPC link presenter drive a progress indicator and user messages.
 */
package com.tornetro.futurepay.ui.view.linkbbpc;

public interface BBPCLinkContract {
    interface LinkView {
        void showProgress(boolean progress);
        void showMessage(String message);
    }
}
