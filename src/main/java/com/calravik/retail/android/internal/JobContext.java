package com.calravik.retail.android.internal;

import android.content.BroadcastReceiver;

/**
 * The scope of one piece of work. Each acquire is matched by a release; when the last is
 * released, the broadcast that started the work (if any) is finished.
 */
public final class JobContext {
    private final BroadcastReceiver.PendingResult pendingResult;
    private int count;

    public JobContext(BroadcastReceiver.PendingResult pendingResult) {
        this.pendingResult = pendingResult;
    }

    public synchronized void acquire() {
        count++;
    }

    public synchronized void release() {
        if (count > 0 && --count == 0 && pendingResult != null) {
            pendingResult.finish();
        }
    }
}
