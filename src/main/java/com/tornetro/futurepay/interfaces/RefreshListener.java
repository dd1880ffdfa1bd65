package com.tornetro.futurepay.interfaces;

/**
 * A screen that swaps between its content and an empty state with a refresh button.
 */
public interface RefreshListener {
    void showContentState();

    void showEmptyState();
}
