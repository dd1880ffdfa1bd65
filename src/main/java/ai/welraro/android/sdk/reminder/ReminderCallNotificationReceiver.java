/*
 * Handles the answer and decline actions from the ringing notification. It first cancels
 * notification 101 and stops ReminderCallService. Accepting opens ReminderCallActivity with the
 * start-call action and the same "_id". Declining sends the local kill broadcast that the activity
 * listens for while it is started.
 */
package ai.welraro.android.sdk.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ReminderCallNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(101);

        context.stopService(new Intent(context, ReminderCallService.class));

        String action = intent.getAction();

        if (action != null && action.equalsIgnoreCase("intent_action_accept_call")) {
            Intent i = new Intent(context, ReminderCallActivity.class);
            i.setAction("intent_action_start_reminder_call");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
            // context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("_id", intent.getIntExtra("_id", -1));
            context.startActivity(i);
        } else if (action != null && action.equalsIgnoreCase("intent_action_decline_call")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent_filter_kill_reminder_call_activity"));
        }
    }
}
