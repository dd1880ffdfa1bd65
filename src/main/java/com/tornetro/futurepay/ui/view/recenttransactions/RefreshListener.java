/*
 * Answers a pull to refresh by asking the fragment to retry its load.
 */
package com.tornetro.futurepay.ui.view.recenttransactions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornetro.futurepay.R;

/** A pull on the list loads its default range again. */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final RecentTransactionsFragment fragment;

    RefreshListener(RecentTransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.retry();
        ((SwipeRefreshLayout) fragment.getView().findViewById(R.id.recent_transactions_refresh)).setRefreshing(false);
    }
}
