package com.calravik.retail.android.internal.monitoring;

/** How work registrations are checked: synchronously waits for each result, else on completion. */
public final class OperationRegistrar {
    final boolean synchronous;

    public OperationRegistrar(boolean synchronous) {
        this.synchronous = synchronous;
    }
}
