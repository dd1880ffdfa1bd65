package com.tornetro.futurepay.interfaces;

import com.tornetro.futurepay.callback.MessageCallback;

/** A screen that shows its loads' progress and messages, and says when there is no network. */
public interface LoadingView extends MessageCallback {
    void setLoading(boolean loading);

    void showNetworkDialog();

    @Override
    default void setBusy(boolean busy) {
        setLoading(busy);
    }
}
