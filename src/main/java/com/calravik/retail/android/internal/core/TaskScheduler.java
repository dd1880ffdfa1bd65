package com.calravik.retail.android.internal.core;

public interface TaskScheduler {
    interface Cancelable {
        void cancel();
    }

    /**
     * Posts the given task.
     */
    void post(Runnable callback);

    /**
     * Get a Cancelable for the specified name.
     * 
     * @param name
     *            the name of the callback
     * @return the Cancelable
     */
    Cancelable getCanceler(String name);
}
