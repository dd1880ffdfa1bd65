package ai.welraro.android.sdk.inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a new offers count or wallet balance in the inbox's menu.
 */
class InboxBroadcastReceiver extends BroadcastReceiver {

    private final DefaultInboxActivity activity;

    InboxBroadcastReceiver(DefaultInboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateOffersCount();
        activity.updateWalletBalance();
    }
}
