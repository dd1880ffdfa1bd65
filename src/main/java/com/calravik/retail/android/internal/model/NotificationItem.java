package com.calravik.retail.android.internal.model;

/** A region and the reason recorded for it. */
public final class NotificationItem {
    public final Region region;
    public final NotificationReason reason;

    public NotificationItem(Region region, NotificationReason reason) {
        this.region = region;
        this.reason = reason;
    }
}
