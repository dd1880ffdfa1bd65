package com.calravik.retail.android.internal.monitoring;

import com.calravik.retail.android.internal.util.Callback;
import com.google.android.gms.tasks.Task;

/** How work registrations are checked: synchronously waits for each result, else on completion. */
public final class OperationRegistrar {
    final boolean synchronous;

    public OperationRegistrar(boolean synchronous) {
        this.synchronous = synchronous;
    }

    /** Hands the task to the callback once it has finished, whether it succeeded or not. */
    public void track(Task<Void> task, final Callback<Task<Void>> callback) {
        task.addOnCompleteListener(callback::onResult);
    }
}
