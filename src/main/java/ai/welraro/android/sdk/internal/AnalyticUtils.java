package ai.welraro.android.sdk.internal;

import android.util.Log;

/**
 * Records failures the SDK recovers from, so they can be seen in the log.
 */
public final class AnalyticUtils {

    private static final String TAG = "WelraroAnalytics";

    private AnalyticUtils() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logException(Throwable throwable, String message) {
        Log.w(TAG, message, throwable);
    }
}
