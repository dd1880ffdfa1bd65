package com.tornetro.futurepay.network;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

import okhttp3.ResponseBody;

/**
 * Common class used by API responses.
 * @param <T> the type of the response object
 */
public abstract class ApiResponse<T> {
    public static final Factory companion = new Factory(null);

    private ApiResponse() {
    }

    public ApiResponse(DefaultConstructorMarker marker) {
        this();
    }


     public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }


         /**
          * Branches on response.isSuccessful(): true gives SuccessResponse or EmptyResponse, false gives
          * ErrorResponse with a non-null message.
          */
         public final <T> ApiResponse<T> fromResponse(Response<T> response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (response.isSuccessful()) {
                T body = response.body();
                if (body != null) {
                    // A non-null body with code() equal to 204 is still reported as EmptyResponse,
                    // the same as a null body.
                    if (response.code() != 204) {
                        return new SuccessResponse<>(body);
                    }
                }
                return new EmptyResponse<>();
            } else {
                ResponseBody errorBody = response.errorBody();
                String errorMessage = null;
                try {
                    errorMessage = errorBody != null ? errorBody.string() : null;
                } catch (IOException e) {
                    // An unreadable error body counts as missing text.
                }
                // Error text falls back in order: string() of the error body, then message(), then
                // a fixed string; empty text counts as missing.
                if ((errorMessage == null || errorMessage.length() == 0 ? 1:0) != 0) {
                    errorMessage = response.message();
                }
                if (errorMessage == null) {
                    errorMessage = "unknown error";
                }
                return new ErrorResponse<>(errorMessage);
            }
        }


         public final <T> ErrorResponse<T> fromThrowable(Throwable error) {
            Intrinsics.checkNotNullParameter(error, "error");
            String message = error.getMessage();
            // A throwable without a message still yields readable text.
            if (message == null) {
                message = "unknown error";
            }
            return new ErrorResponse<>(message);
        }
    }
}
