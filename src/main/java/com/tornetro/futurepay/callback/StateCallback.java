/*
 * Two boolean setters, one for a refreshing state and one for an open state.
 */
package com.tornetro.futurepay.callback;

public interface StateCallback {
    void setRefreshing(boolean refreshing);

    void setOpen(boolean open);
}
