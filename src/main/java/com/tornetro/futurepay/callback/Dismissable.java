/*
 * Declares dismiss2, plus a nested interface that reports whether something is confirmed.
 */
package com.tornetro.futurepay.callback;

public interface Dismissable {
    void dismiss2();

    interface Confirmable {
        boolean isConfirmed();
    }
}
