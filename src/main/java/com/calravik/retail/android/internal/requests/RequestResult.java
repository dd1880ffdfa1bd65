package com.calravik.retail.android.internal.requests;

/** The outcome of a back-end request. */
public final class RequestResult {
    public final int responseCode;

    public RequestResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
