package com.tornetro.futurepay.db;

/**
 * Splits work into load, which LoadingTask runs on a worker thread, and onLoaded, which receives
 * the result.
 */
public interface Loader<T> {
    T load();

    void onLoaded(T data);
}
