package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.internal.model.Trigger;

/** The request a log line belongs to when there is none: absent. */
public final class LogLevel {
    private LogLevel() {
    }

    public static <T> Optional<T> absent() {
        return Absent.instance();
    }

    public static <T> Optional<T> empty() {
        return Absent.instance();
    }

    public static Optional<Trigger> warning() {
        return Absent.instance();
    }
}
