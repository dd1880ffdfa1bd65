package com.tornetro.futurepay.ui.view.recenttransactions;

/** Hides the list's progress dialog once its time is up, if it is still shown. */
class HideProgressRunnable implements Runnable {
    private final RecentTransactionsFragment fragment;

    HideProgressRunnable(RecentTransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.progressShown) {
            fragment.progressDialog.dismiss();
        }
    }
}
