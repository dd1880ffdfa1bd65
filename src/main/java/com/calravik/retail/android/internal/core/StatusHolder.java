package com.calravik.retail.android.internal.core;

/**
 * Holds a status string, "OK" by default.
 */
public final class StatusHolder {
    /**
     * A public mutable field that starts as "OK" until someone overwrites it.
     */
    public String status = "OK";
}
