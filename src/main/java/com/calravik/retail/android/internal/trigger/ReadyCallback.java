package com.calravik.retail.android.internal.trigger;

/** Told when a matching pass has ended. */
public interface ReadyCallback {
    void onReady();
}
