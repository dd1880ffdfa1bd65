/*
 * Relays a received broadcast to the presenter's dismiss, so the call ends and, when it was not
 * answered, counts as a dismissed missed call.
 */
package ai.welraro.android.sdk.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The call was declined from its notification.
 */
class KillCallReceiver extends BroadcastReceiver {

    private final ReminderCallActivity activity;

    KillCallReceiver(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.callPresenter.dismiss();
    }
}
