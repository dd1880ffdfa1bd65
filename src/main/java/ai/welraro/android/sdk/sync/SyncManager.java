package ai.welraro.android.sdk.sync;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.internal.AnalyticUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work, one task at a time, and hands each task's result to its
 * listener on the main thread. A task that fails hands on null.
 */
public final class SyncManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SyncManager() {
    }

    public static <T> void execute(Callable<T> task, AsyncListener<T> listener) {
        EXECUTOR.execute(() -> {
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                AnalyticUtils.logException(e);
            }
            if (listener != null) {
                final T done = result;
                new Handler(Looper.getMainLooper()).post(() -> listener.onResult(done));
            }
        });
    }

    public static <T> void sync(Callable<T> task, AsyncListener<T> listener) {
        execute(task, listener);
    }

    /** Fetches the forms again; hands on success, or the failure. */
    public static void syncForms(AsyncListener<Boolean> onSynced, AsyncListener<Exception> onFailure) {
        DataSyncManager.execute(new Callback<Boolean>() {
            @Override
            public void run(Boolean result, Exception exception) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (exception == null) {
                        onSynced.onResult(result);
                    } else {
                        onFailure.onResult(exception);
                    }
                });
            }
        }, DataSyncManager.SyncType.FORM);
    }
}
