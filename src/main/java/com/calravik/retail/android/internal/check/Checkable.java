package com.calravik.retail.android.internal.check;

/** A check that is run before a monitoring pass. */
public interface Checkable {
    void checkCooldown();
}
