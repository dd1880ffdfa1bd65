/*
 * Retrofit calls responseType() to learn what to convert the body into, then hands each call to
 * adapt. The call is sent only when the returned LiveData first gains an observer. Success and
 * failure both end as one posted ApiResponse. Later observers get that held value without a new
 * request.
 */
package com.tornetro.futurepay.util;

import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.network.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit call into LiveData that makes the call once, when first observed, and holds
 * its ApiResponse.
 */
public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {
    /**
     * The body type Retrofit's converter parses into; responseType() returns it unchanged.
     */
    private final Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<R>> adapt(Call<R> call) {
        return new LiveData<ApiResponse<R>>() {
            // onActive runs every time the observer count rises from zero, and a Retrofit Call
            // runs only once, so compareAndSet lets only the first activation enqueue it.
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            // postValue works from any thread, so this does not depend on which
                            // executor delivers the callback.
                            postValue(ApiResponse.companion.fromResponse(response));
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable error) {
                            // Network and conversion errors also become an ApiResponse, so
                            // observers always receive exactly one value.
                            postValue(ApiResponse.companion.fromThrowable(error));
                        }
                    });
                }
            }
        };
    }
}
