/*
 * Wraps the host's callback for the initial data sync. On success it first stores the sync as
 * done, then sends an Initial_Data_Sync event with the elapsed time, then reports true. On failure
 * it only passes the wrapped exception on.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.internal.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the initial data sync: marks it done, reports how long it took and answers the host.
 */
class InitialDataSyncTask extends Callback<Boolean> {

    private final long startTime;
    private final Callback<Boolean> callback;

    InitialDataSyncTask(long startTime, Callback<Boolean> callback) {
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void run(Boolean result, Exception exception) {
        if (exception == null) {
            PrefUtils.setInitialDataSyncDone(JsonManager.getInstance().getContext(), true);
            Map<String, Object> data = new HashMap<>();
            // Milliseconds since startTime; e.g. a start at 1000 and an end at 4500 give 3500.
            data.put("Time_Taken", System.currentTimeMillis() - startTime);
            AnalyticsManager.sendEvent("Initial_Data_Sync", data);
            // The host callback may be null; the stored flag and the event are written anyway.
            if (callback != null) {
                callback.success(true);
            }
        } else if (callback != null) {
            callback.failure(WelraroException.wrap(exception));
        }
    }
}
