/*
 * Writes to logcat under the Plot tag: the exception overload at warning level, the formatted
 * overloads at info level, with the trigger in square brackets before the tag when one is present.
 */
package com.calravik.retail.android.internal.util;

import android.content.Context;
import android.util.Log;

import com.calravik.retail.android.internal.model.Trigger;

/**
 * The library's log: messages go to logcat under "Plot", tagged with the part and, where one is
 * known, the request (trigger) they belong to.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Context context, String tag, String message, Exception e) {
        Log.w("Plot", tag + ": " + message, e);
    }

    public static void log(Context context, String tag, String format, Object... args) {
        Log.i("Plot", tag + ": " + format(format, args));
    }

    public static void log(Context context, Optional<Trigger> trigger, String tag, String format,
                           Object... args) {
        Log.i("Plot", (trigger.isPresent() ? "[" + trigger.get() + "] " : "") + tag + ": "
                + format(format, args));
    }

    public static void logForTrigger(Context context, Optional<Trigger> trigger, String tag,
                                     String format, Object... args) {
        log(context, trigger, tag, format, args);
    }

    private static String format(String format, Object[] args) {
        // With no arguments the format is used as written, so a percent sign in a plain message is
        // not parsed; with arguments String.format applies and throws on a bad pattern.
        return args.length == 0 ? format : String.format(format, args);
    }
}
