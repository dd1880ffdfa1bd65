/*
 * Shows a text message and switches a busy state; LoadingTask drives both methods.
 */
package com.tornetro.futurepay.callback;

public interface MessageCallback {
    void showMessage(String text);

    void setBusy(boolean busy);
}
