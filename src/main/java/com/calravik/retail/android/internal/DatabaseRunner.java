package com.calravik.retail.android.internal;

import com.calravik.retail.android.internal.core.SimpleCallback;

/** Runs the library's database work one task at a time, off the caller's thread. */
public interface DatabaseRunner {
    void enqueue(SimpleCallback task);

    void enqueueDelayed(SimpleCallback task, int delayMillis);

    void addPendingTask(SimpleCallback task);

    void cancel(SimpleCallback task);

    /** Runs the task once the timeout has passed, unless it is unregistered first. */
    void register(SimpleCallback task, int timeoutMillis);

    void unregister(SimpleCallback task);

    /** Runs the task once the delay has passed. */
    void schedule(SimpleCallback task, int delayMillis);
}
