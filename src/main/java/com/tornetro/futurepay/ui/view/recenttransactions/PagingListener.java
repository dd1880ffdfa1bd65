package com.tornetro.futurepay.ui.view.recenttransactions;

import com.tornetro.futurepay.callback.MessageCallback;

/** Hands the paged loads' messages to the list; their busy changes show no progress. */
class PagingListener implements MessageCallback {
    private final RecentTransactionsFragment fragment;

    PagingListener(RecentTransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showMessage(String text) {
        fragment.showMessage(text);
    }

    @Override
    public void setBusy(boolean busy) {
    }
}
