package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * When reminders fall due: their stored times, the next time a recurring one's cron pattern
 * fires, and the alarms that ring them.
 */
public final class ReminderAlarms {

    private ReminderAlarms() {
    }

    /** A reminder time as the back end writes it (yyyy-MM-dd'T'HH:mm:ss), or null when it is none. */
    public static Date parseReminderTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            return WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf().parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The next time the cron pattern fires after from (or at from, when inclusive), or null when
     * that is after the end time. A daily reminder's pattern fires once a day, so it needs no more
     * than the pattern.
     */
    public static Calendar getNextOccurrenceCalendar(String from, String endTime, String cronPattern,
                                                     boolean isDailyRecurring, boolean inclusive) {
        Date start = parseReminderTime(from);
        if (start == null) {
            return null;
        }
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(start);
        if (inclusive) {
            fromCalendar.add(Calendar.SECOND, -1);
        }
        Calendar next = WelraroUtils.getNextExecutionTime(cronPattern, fromCalendar);
        Date end = parseReminderTime(endTime);
        return next == null || (end != null && next.getTime().after(end)) ? null : next;
    }

    public static AlarmSchedulerApi getAlarmScheduler() {
        return new AlarmClockScheduler();
    }

    /**
     * Arms the reminder's alarm for its next time. A recurring reminder whose time has passed moves
     * on to the next time its pattern fires; one with no time left is not armed, and an inactive
     * one is disarmed.
     */
    public static void schedule(Context context, Reminder reminder, ReminderLocalStore store) {
        AlarmSchedulerApi scheduler = getAlarmScheduler();
        if (!reminder.isActive()) {
            scheduler.cancel(context, (int) reminder.getId());
            return;
        }
        Date next = parseReminderTime(reminder.getNextReminderTime());
        if (reminder.isRecurring() && (next == null || !scheduler.shouldScheduleAlarm(next.getTime()))) {
            String now = WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf().format(new Date());
            Calendar occurrence = getNextOccurrenceCalendar(now, reminder.getEndTime(), reminder.getCronPattern(),
                    reminder.isDailyRecurring(), false);
            next = occurrence == null ? null : occurrence.getTime();
            if (next != null) {
                reminder.setNextReminderTime(WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf().format(next));
                store.save(reminder);
            }
        }
        if (next != null && scheduler.shouldScheduleAlarm(next.getTime())) {
            scheduler.schedule(context, next.getTime(), (int) reminder.getId());
        }
    }

    /** A reminder whose time passed while it could not ring: a recurring one is armed for its next time, another is a missed call. */
    public static void handlePastReminder(Context context, Reminder reminder, ReminderLocalStore store) {
        if (reminder.isRecurring()) {
            schedule(context, reminder, store);
        } else {
            ReminderUtils.showMissedCallNotification(context, reminder);
        }
    }

    /**
     * An alarm clock alarm: it rings through TransientReminderReceiver even when the device
     * dozes, and the system's alarm icon opens TransientReminderActivity.
     */
    private static final class AlarmClockScheduler implements AlarmSchedulerApi {

        @Override
        public boolean shouldScheduleAlarm(long millis) {
            return millis > System.currentTimeMillis();
        }

        @Override
        public void schedule(Context context, long timeInMillis, int reminderId) {
            PendingIntent show = PendingIntent.getActivity(context, reminderId,
                    new Intent(context, TransientReminderActivity.class).putExtra("_id", reminderId), flags());
            alarmManager(context).setAlarmClock(new AlarmManager.AlarmClockInfo(timeInMillis, show), operation(context, reminderId));
        }

        @Override
        public void cancel(Context context, int reminderId) {
            alarmManager(context).cancel(operation(context, reminderId));
        }

        private static PendingIntent operation(Context context, int reminderId) {
            return PendingIntent.getBroadcast(context, reminderId,
                    new Intent(context, TransientReminderReceiver.class).putExtra("_id", reminderId), flags());
        }

        private static int flags() {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }

        private static AlarmManager alarmManager(Context context) {
            return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }
}
