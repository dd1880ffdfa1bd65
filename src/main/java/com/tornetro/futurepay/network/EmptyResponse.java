package com.tornetro.futurepay.network;

/**
 * Successful response without a body (HTTP 204 or a null body).
 */
public final class EmptyResponse<T> extends ApiResponse<T> {
    /**
     * No body is kept, so a 204 and a null body look the same.
     */
    public EmptyResponse() {
        super(null);
    }
}
