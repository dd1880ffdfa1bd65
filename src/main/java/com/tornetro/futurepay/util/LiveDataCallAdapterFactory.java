/*
 * Lets Retrofit methods declare LiveData<ApiResponse<T>> return types. get inspects each method's
 * return type and returns null for anything that is not LiveData, so Retrofit tries its other
 * factories. It rejects LiveData of anything but a parameterized ApiResponse, and passes the inner
 * body type T to LiveDataCallAdapter.
 */
package com.tornetro.futurepay.util;

import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.network.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * A Retrofit adapter that converts the Call into a LiveData of ApiResponse.
 */
public final class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For LiveData<ApiResponse<StoresResponse>>, observableType is ApiResponse<StoresResponse>
        // and bodyType below becomes StoresResponse. A raw LiveData with no type argument fails
        // this cast with ClassCastException.
        final Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }
}
