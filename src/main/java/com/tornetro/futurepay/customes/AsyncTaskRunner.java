package com.tornetro.futurepay.customes;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.AbstractStub;

/**
 * Runs a TaskCallback's call on a background thread with the stub it is given, then hands the
 * result to the callback on the main thread, as an AsyncTask's onPostExecute. A failed call becomes (false, the status description), as the rpc tasks
 * report it. The stub's channel is shut down once the call is over. The callback shows progress
 * and messages itself, on the view it was built with.
 */
public class AsyncTaskRunner {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final TaskCallback callback;
    private final AbstractStub stub;

    public AsyncTaskRunner(TaskCallback callback, AbstractStub stub, MessageCallback messageCallback) {
        this.callback = callback;
        this.stub = stub;
    }

    @SuppressWarnings("unchecked")
    public void start() {
        EXECUTOR.execute(() -> {
            Object result;
            try {
                result = callback.execute(stub);
            } catch (StatusRuntimeException e) {
                result = new Pair<>(false, e.getStatus().getDescription());
            } finally {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
            Object done = result;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(done));
        });
    }
}
