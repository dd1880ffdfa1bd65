/*
 * Generic callback receiving a response of type T; FailableResponseListener extends it.
 */
package com.tornetro.futurepay.callback;

public interface ResponseListener<T> {
    void onResponse(T response);
}
