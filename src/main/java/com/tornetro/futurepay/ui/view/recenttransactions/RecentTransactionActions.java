package com.tornetro.futurepay.ui.view.recenttransactions;

import com.tornetro.futurepay.interfaces.LoadingView;
import com.tornetro.futurepay.rpc.WalletFetchTask;
import com.tornetro.futurepay.util.UiHelper;

/**
 * A listed transaction's action: cancels the recharge it made, by its wallet and reference,
 * through the back end's cancel call, then loads the list again.
 */
class RecentTransactionActions {
    private final RecentTransactionsFragment fragment;
    private final LoadingView view;

    RecentTransactionActions(RecentTransactionsFragment fragment, int customerId, String token, LoadingView view,
                             boolean fromHistory) {
        this.fragment = fragment;
        this.view = view;
    }

    void perform(String walletId, String provider, float amount, String reference, String billId,
                 String transactionId, boolean subWallet) {
        cancel(subWallet ? 1 : 0, walletId, reference);
    }

    /** A Khaata loan's transaction, named by its id. */
    void perform(String walletId, String transactionId, String provider, String reference, String billId,
                 float amount, boolean subWallet) {
        cancel(0, walletId, transactionId);
    }

    private void cancel(int type, String accountId, String reference) {
        if (!UiHelper.isNetworkConnected(fragment.getContext())) {
            view.showNetworkDialog();
            return;
        }
        new WalletFetchTask(response -> fragment.retry(), view, type, accountId, reference).execute();
    }
}
