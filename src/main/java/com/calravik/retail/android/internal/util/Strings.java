package com.calravik.retail.android.internal.util;

import android.text.TextUtils;

/** Text helpers for the library's log. */
public final class Strings {
    private Strings() {
    }

    /** The parts separated by commas, e.g. "ENTER-WALKING, EXIT-STILL". */
    public static String join(Iterable<String> parts) {
        return TextUtils.join(", ", parts);
    }

    /** A failed task's message, or its exception's class when it has none. */
    public static String exceptionMessage(Exception e) {
        return e == null ? "unknown error" : e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
