package com.calravik.retail.android.internal.core;

/**
 * Interface used for resetting.
 */
public interface Resettable {
    /**
     * Single method, so one instance can be reset without knowing its concrete type.
     */
    void reset();
}
