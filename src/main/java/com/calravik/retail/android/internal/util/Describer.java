package com.calravik.retail.android.internal.util;

/** Text for the log: an exception's message, or a collection's items. */
public final class Describer {
    private Describer() {
    }

    public static String describe(Object value) {
        return value instanceof Exception ? Strings.exceptionMessage((Exception) value) : String.valueOf(value);
    }
}
