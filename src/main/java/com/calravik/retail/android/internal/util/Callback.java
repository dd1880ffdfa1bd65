package com.calravik.retail.android.internal.util;

/** Receives one result. */
public interface Callback<T> {
    void onResult(T result);
}
