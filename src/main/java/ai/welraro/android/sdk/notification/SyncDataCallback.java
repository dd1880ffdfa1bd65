package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.internal.AnalyticUtils;

import android.content.Context;

/**
 * Ends the data sync a push asked for; a failure is logged, and the next push or start syncs again.
 */
class SyncDataCallback extends Callback<Boolean> {

    SyncDataCallback(Context context) {
    }

    @Override
    public void run(Boolean result, Exception exception) {
        if (exception != null) {
            AnalyticUtils.logException(exception);
        }
    }
}
