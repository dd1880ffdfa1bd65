/*
 * Holds the failure text of an API call as a value object. Equality, hash and string form depend
 * only on the message, so two errors with the same text compare equal.
 */
package com.tornetro.futurepay.network;

import kotlin.jvm.internal.Intrinsics;

/**
 * Error response from the API
 */
public final class ErrorResponse<T> extends ApiResponse<T> {
    private final String errorMessage;


     public ErrorResponse(String errorMessage) {
        super(null);
        // Throws on a null message, so getErrorMessage never returns null. Both ApiResponse
        // factory methods substitute a fallback text before constructing one.
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ErrorResponse) {
                ErrorResponse<?> other = (ErrorResponse<?>) o;
                if (Intrinsics.areEqual(errorMessage, other.errorMessage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return errorMessage != null ? errorMessage.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ApiErrorResponse(errorMessage=" + errorMessage + ")";
    }
}
