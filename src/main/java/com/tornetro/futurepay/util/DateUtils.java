package com.tornetro.futurepay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The app's date formats and the date texts built from them. Dates travel as dd/MM/yyyy, with
 * HH:mm:ss after them where a time is included.
 */
public final class DateUtils {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat shortMonthFormat = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

    private DateUtils() {
    }

    /** A date or date-time no more than the given number of days before now. */
    public static boolean isWithinDays(String date, int days) {
        Date parsed = parse(date);
        if (parsed == null) {
            return false;
        }
        long age = System.currentTimeMillis() - parsed.getTime();
        return age >= 0 && age <= TimeUnit.DAYS.toMillis(days);
    }

    /** For example 01/12/2026 gives "1st Dec 2026". An unreadable date is returned as it is. */
    public static String toOrdinalDate(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String suffix = day >= 11 && day <= 13 ? "th"
                : day % 10 == 1 ? "st" : day % 10 == 2 ? "nd" : day % 10 == 3 ? "rd" : "th";
        return day + suffix + " " + shortMonthFormat.format(parsed);
    }

    /** The date over the time, for example "14 Dec 2026\n09:30 PM". */
    public static String toNiceDateTime(String dateTime) {
        Date parsed = parse(dateTime);
        if (parsed == null) {
            return dateTime;
        }
        return new SimpleDateFormat("dd MMM yyyy'\n'hh:mm a", Locale.ENGLISH).format(parsed);
    }

    /** HH:mm:ss (or HH:mm) as "hh:mm a". */
    public static String formatTime(String time) {
        for (String pattern : new String[]{"HH:mm:ss", "HH:mm"}) {
            try {
                return new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                        .format(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time));
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return time;
    }

    /** The date moved by amount units of the Calendar field, in the same format. */
    public static String addToDate(SimpleDateFormat format, String date, int field, int amount) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(field, amount);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date in " + format.toPattern() + ": " + date, e);
        }
    }

    public static String currentDate() {
        return dateFormat.format(new Date());
    }

    public static String currentDateTime() {
        return dateTimeFormat.format(new Date());
    }

    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (SimpleDateFormat format : new SimpleDateFormat[]{dateTimeFormat, dateFormat}) {
            try {
                return format.parse(date);
            } catch (ParseException e) {
                // the next format
            }
        }
        return null;
    }
}
