package com.tornetro.futurepay.customes;

/**
 * T is both the return type of execute and the argument type of onResult.
 */
public interface TaskCallback<T> {
    T execute(io.grpc.stub.AbstractStub job);
    void onResult(T result);
}
