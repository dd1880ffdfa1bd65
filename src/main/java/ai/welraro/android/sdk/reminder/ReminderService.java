/*
 * Schedules a reminder's alarm again in the background. scheduleReminder enqueues work under job
 * id 1000 with the "_id" extra. onHandleWork reloads that reminder from the local store and passes
 * it to ReminderAlarms.schedule, and it does nothing when the reminder is not found.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class ReminderService extends JobIntentService {

    static void scheduleReminder(Context context, int reminderId) {
        Intent i = new Intent();
        i.putExtra("_id", reminderId);

        JobIntentService.enqueueWork(context, ReminderService.class, 1000, i);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        int reminderId = intent.getIntExtra("_id", -1);
        ReminderLocalStore localStore = ReminderLocalStore.getInstance();
        Reminder reminder = localStore.getReminder(reminderId);
        if (reminder != null) {
            ReminderAlarms.schedule(this, reminder, localStore);
        }
    }
}
