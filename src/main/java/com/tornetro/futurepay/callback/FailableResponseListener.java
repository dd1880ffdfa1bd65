/*
 * Extends ResponseListener with a second method that receives a Throwable on failure.
 */
package com.tornetro.futurepay.callback;

public interface FailableResponseListener<T> extends ResponseListener<T> {
    void onFailure(Throwable error);
}
