/*
 * Single-method callback that receives the Throwable describing an error.
 */
package com.tornetro.futurepay.callback;

public interface ErrorCallback {
    void onError(Throwable error);
}
