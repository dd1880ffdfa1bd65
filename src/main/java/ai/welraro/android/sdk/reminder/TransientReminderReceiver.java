/*
 * Handles a reminder's alarm broadcast. After initializing the SDK if needed, it checks whether
 * the reminder in "_id" is due. If it is, it rings through ReminderCallActivity, or, when the
 * phone is already in a call or ringing, it posts a missed-call notification and reschedules the
 * reminder.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.Date;

public class TransientReminderReceiver extends BroadcastReceiver {

    /**
     * Determines if the phone is in a call or ringing.
     */
    private boolean isInCallOrRinging(Context context) {
        // Only MODE_IN_CALL and MODE_RINGTONE count; any other mode, such as
        // MODE_IN_COMMUNICATION, returns false.
        boolean isInCall = false;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();

        switch (mode) {
            case AudioManager.MODE_IN_CALL:
            case AudioManager.MODE_RINGTONE:
                isInCall = true;
                break;
        }

        return isInCall;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WelraroLib.isInitialized()) {
            // If initialization fails, the broadcast is dropped.
            if (!WelraroUtils.initWelraroSDK((Application) context.getApplicationContext())) return;
        }

        int reminderId = intent.getIntExtra("_id", -1);
        if (reminderId != -1) {
            Reminder reminder = ReminderLocalStore.getInstance().getReminder(reminderId);
            Date nextReminderDate = ReminderAlarms.parseReminderTime(reminder.getNextReminderTime());

            // A due time at or before now fires; a later time does nothing.
            if (nextReminderDate.getTime() <= System.currentTimeMillis()) {
                if (isInCallOrRinging(context)) {
                    // Show missed call notification
                    ReminderUtils.showMissedCallNotification(context, reminder);

                    // Hands the id to ReminderService to be scheduled again after the missed-call
                    // notice.
                    ReminderService.scheduleReminder(context, reminderId);
                } else {
                    // Start reminder call activity
                    Intent reminderActivityIntent = new Intent(context, ReminderCallActivity.class);
                    reminderActivityIntent.putExtra("_id", reminderId);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    reminderActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(reminderActivityIntent);
                }
            }
        }
    }

}
