package ai.welraro.android.sdk.common;

import android.os.Looper;

/**
 * Argument checks and string tests the SDK shares.
 */
public class StringUtils2 {

    /**
     * Throws IllegalArgumentException naming the argument when it is null.
     */
    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static boolean notNullNonEmpty(CharSequence value) {
        return value != null && value.length() > 0;
    }

    /**
     * With throwIfEmpty, a null or empty value throws IllegalStateException naming it.
     */
    public static boolean notNullNonEmpty(String value, boolean throwIfEmpty, String name) {
        boolean present = notNullNonEmpty(value);
        if (!present && throwIfEmpty) {
            throw new IllegalStateException(name + " must not be null or empty");
        }
        return present;
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
