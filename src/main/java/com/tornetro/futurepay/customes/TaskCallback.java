package com.tornetro.futurepay.customes;

/**
 * T is both the return type of execute2 and the argument type of onResult.
 */
public interface TaskCallback<T> {
    T execute2(io.grpc.stub.AbstractStub job);
    void onResult(T result);
}
