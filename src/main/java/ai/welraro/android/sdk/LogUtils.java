package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;

import android.util.Log;

/**
 * Debug logging, written only while the host has debug enabled.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void logD(String tag, String message) {
        if (JsonManager.getInstance().isDebugEnabled()) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
