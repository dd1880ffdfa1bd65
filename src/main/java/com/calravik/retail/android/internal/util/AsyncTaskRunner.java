package com.calravik.retail.android.internal.util;

import android.os.AsyncTask;

/** Runs a task on the thread pool, so tasks of the library do not queue behind the app's. */
public final class AsyncTaskRunner {
    private AsyncTaskRunner() {
    }

    @SafeVarargs
    public static <P> void run(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
