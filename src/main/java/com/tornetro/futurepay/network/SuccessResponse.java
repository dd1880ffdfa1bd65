/*
 * Wraps the decoded body of a successful API call. Equality, hash and string form follow the body
 * alone, so two results with equal bodies compare equal.
 */
package com.tornetro.futurepay.network;

import kotlin.jvm.internal.Intrinsics;

/**
 * Success HTTP response
 */
public final class SuccessResponse<T> extends ApiResponse<T> {
    private final T body;


     public SuccessResponse(T body) {
        super(null);
        // Unlike ErrorResponse, this constructor has no null check. fromResponse builds one only
        // for a non-null body with a code other than 204, and hashCode maps a null body to 0.
        this.body = body;
    }

    public final T getBody() {
        return this.body;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SuccessResponse) {
                SuccessResponse<?> other = (SuccessResponse<?>) o;
                if (Intrinsics.areEqual(body, other.body)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return body != null ? body.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ApiSuccessResponse(body=" + body + ")";
    }
}
