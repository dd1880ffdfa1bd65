/*
 * Click listener that hands its inbox activity to the router to show the wallet; the clicked view
 * itself plays no part.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.Router;

import android.view.View;

/**
 * The inbox menu's wallet item: opens the wallet.
 */
class WalletMenuClickListener implements View.OnClickListener {

    private final DefaultInboxActivity activity;

    WalletMenuClickListener(DefaultInboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Router.showWallet(activity);
    }
}
