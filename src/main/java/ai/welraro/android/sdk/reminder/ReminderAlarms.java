package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.internal.WelraroUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * When reminders fall due: their stored times and the next time a recurring one's cron pattern
 * fires.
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
}
