package com.calravik.retail.android.internal.model;

/** A region whose notification waits until the user has stayed for the delay, in minutes. */
public final class DwellEvent {
    public final String regionId;
    public final int delay;

    public DwellEvent(String regionId, int delay) {
        this.regionId = regionId;
        this.delay = delay;
    }
}
