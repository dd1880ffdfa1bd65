/*
 * Reloads the reminder from the local store and sets its next time to now plus the chosen minutes,
 * in the back end's time format. It then saves the reminder and arms its alarm, returning true
 * whenever it completes.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;

import android.content.Context;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Moves the reminder's next call the chosen minutes on from now, and arms it.
 */
class SnoozeAction implements Callable<Boolean> {

    private final Context context;
    private final int minutes;
    private final long reminderId;

    SnoozeAction(ReminderCallActivity activity, int minutes, long reminderId) {
        this.context = activity.getApplicationContext();
        this.minutes = minutes;
        this.reminderId = reminderId;
    }

    @Override
    public Boolean call() {
        ReminderLocalStore store = ReminderLocalStore.getInstance();
        Reminder reminder = store.getReminder(reminderId);
        // The long literal keeps the product from overflowing int: 15 minutes gives a time 900,000
        // ms after now.
        Date next = new Date(System.currentTimeMillis() + minutes * 60_000L);
        reminder.setNextReminderTime(WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf().format(next));
        store.save(reminder);
        ReminderAlarms.schedule(context, reminder, store);
        return true;
    }
}
