package com.calravik.retail.android.internal.store;

import java.util.Date;

/** The time the library's rules read. */
public class Clock {
    public Date now() {
        return new Date();
    }

    public Date currentTime() {
        return now();
    }
}
