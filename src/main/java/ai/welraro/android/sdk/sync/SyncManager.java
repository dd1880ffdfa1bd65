package ai.welraro.android.sdk.sync;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.WelraroException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work, one task at a time, and says when each has finished.
 */
public final class SyncManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SyncManager() {
    }

    /** Runs the task in the background; the callback, when there is one, hears whether it finished. */
    public static void execute(Runnable task, Callback<Boolean> callback) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
                if (callback != null) {
                    callback.success(true);
                }
            } catch (RuntimeException e) {
                if (callback != null) {
                    callback.failure(WelraroException.wrap(e));
                }
            }
        });
    }

    /** Syncs every kind of the user's data from the back end (DataSyncManager), then tells the callback. */
    public static void sync(Callback<Boolean> callback, DataSyncManager.SyncType[] types) {
        DataSyncManager.execute(callback, types == null ? DataSyncManager.SyncType.values() : types);
    }
}
