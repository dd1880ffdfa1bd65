package com.calravik.retail.android.internal.monitoring;

import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.Function;

/** Runs a call on a Play services client and hands the finished task to the callback, whether it succeeded or not. */
public class TaskRunner {

    @SuppressWarnings("unchecked")
    public void execute(Object client, Function function, final Callback callback) {
        Task<?> task = (Task<?>) function.call(client);
        task.addOnCompleteListener(callback::onResult);
    }
}
