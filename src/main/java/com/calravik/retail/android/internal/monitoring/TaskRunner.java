/*
 * Attaches the caller's callback to a Play services Task so it runs once the task completes,
 * whether it succeeded, failed or was cancelled; the task is either passed in or produced by
 * applying a mapper or function to a client.
 */
package com.calravik.retail.android.internal.monitoring;

import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.Function;
import com.calravik.retail.android.internal.util.Mapper;

/** Runs a call on a Play services client and hands the finished task to the callback, whether it succeeded or not. */
public class TaskRunner {

    @SuppressWarnings("unchecked")
    public void run(Task<Void> task, final Callback callback) {
        task.addOnCompleteListener(callback::onResult);
    }

    /**
     * The mapper's result must be a Task, or the cast throws ClassCastException before any
     * listener is attached.
     */
    @SuppressWarnings("unchecked")
    public void run(Object client, Mapper mapper, final Callback callback) {
        ((Task<?>) mapper.map(client)).addOnCompleteListener(callback::onResult);
    }

    @SuppressWarnings("unchecked")
    public void whenComplete(Task<Void> task, final Callback callback) {
        run(task, callback);
    }

    @SuppressWarnings("unchecked")
    public void execute(Object client, Function function, final Callback callback) {
        Task<?> task = (Task<?>) function.call(client);
        task.addOnCompleteListener(callback::onResult);
    }
}
