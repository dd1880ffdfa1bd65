/*
 * Re-registers reminder alarms after the device reboots. onReceive acts only on the boot-completed
 * broadcast, and only when the SDK is already initialized or initializes successfully. It then
 * reads every reminder from the local store and schedules each one whose next time is still ahead.
 * Reminders whose time has passed go to the past-reminder handler.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (WelraroLib.isInitialized() || WelraroUtils.initWelraroSDK((Application) context.getApplicationContext())) {
                reSetAlarmsOnReboot(context);
            }
        }
    }

    private void reSetAlarmsOnReboot(final Context context) {
        AlarmSchedulerApi scheduler = ReminderAlarms.getAlarmScheduler();

        final ReminderLocalStore reminderLocalStore = ReminderLocalStore.getInstance();
        List<Reminder> reminders = reminderLocalStore.getAllReminders();

        // Read once, so every reminder is compared against the same instant.
        final long currentTime = System.currentTimeMillis();
        String nextReminderTime;
        Date reminderDate;
        long reminderTime;
        for (Reminder reminder : reminders) {
            nextReminderTime = reminder.getNextReminderTime();
            reminderDate = ReminderAlarms.parseReminderTime(nextReminderTime);
            // A reminder whose next time fails to parse is skipped: it is neither scheduled nor
            // handled as past.
            if (reminderDate != null) {
                reminderTime = reminderDate.getTime();
                if (reminderTime > currentTime) {
                    // The long id is narrowed to int, the type the scheduler takes.
                    scheduler.schedule(context, reminderTime, (int) reminder.getId());
                    LogUtils.logD("OfflineReminders", "Set Reminder for id " + reminder.getId() + " on reboot at : " + nextReminderTime);
                } else {
                    LogUtils.logD("OfflineReminders", "NOT setting PAST reminder for id " + reminder.getId() + " on reboot at: " + nextReminderTime);
                    ReminderAlarms.handlePastReminder(context, reminder, reminderLocalStore);
                }
            }
        }
    }
}
