/*
 * Offers two choices for a pending operation: retry it or cancel it.
 */
package com.tornetro.futurepay.callback;

public interface Retryable {
    void retry();

    void cancel();
}
