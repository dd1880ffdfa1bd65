/*
 * Formats a map as key=value pairs in braces by copying it into a TreeMap with string keys; {b=2,
 * a=1} gives {a=1, b=2} and an empty map gives {}.
 */
package com.calravik.retail.android.internal.util;

import java.util.Map;
import java.util.TreeMap;

/** Writes a map for the log as key=value pairs in key order. */
public final class MapFormatter {
    private MapFormatter() {
    }

    public static String format(Map<?, ?> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : toSorted(map).entrySet()) {
            text.append(text.length() == 0 ? "" : ", ").append(entry.getKey()).append('=')
                    .append(entry.getValue());
        }
        return "{" + text + "}";
    }

    private static Map<String, Object> toSorted(Map<?, ?> map) {
        Map<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys are compared by their string forms, so two keys with the same string form keep
            // only the value iterated later.
            sorted.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return sorted;
    }
}
