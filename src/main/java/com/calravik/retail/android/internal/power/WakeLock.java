package com.calravik.retail.android.internal.power;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the CPU awake for a short while as a location broadcast is handled. */
public final class WakeLock {
    private final PowerManager.WakeLock lock;

    public WakeLock(Context context) {
        lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "plot:location");
    }

    public void acquire() {
        lock.acquire(10 * 1000);
    }
}
