package com.calravik.retail.android.internal.core;

/**
 * Interface containing one callback method: onComplete
 */
public interface SimpleCallback {
    /**
     * Takes no arguments and returns nothing, so it only signals that work has ended.
     */
    void onComplete();
}
