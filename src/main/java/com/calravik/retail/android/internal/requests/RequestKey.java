package com.calravik.retail.android.internal.requests;

/** Names a back-end request whose trace is open. */
public final class RequestKey {
}
