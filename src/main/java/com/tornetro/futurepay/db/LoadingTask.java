/*
 * Runs a Loader's load on an AsyncTask worker thread and hands the result to onLoaded on the main
 * thread. The MessageCallback's busy state is set before the work starts and cleared after it. If
 * load throws, the message is shown and a (false, null) pair is returned, so onLoaded is skipped
 * but busy is still cleared.
 */
package com.tornetro.futurepay.db;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;

public class LoadingTask<T> extends AsyncTask<Object, Void, Pair<Boolean, T>> {
    private final Loader<T> loader;
    private final MessageCallback listener;

    public LoadingTask(MessageCallback listener, Loader<T> loader) {
        this.listener = listener;
        this.loader = loader;
    }

    @Override
    protected Pair<Boolean, T> doInBackground(Object... params) {
        try {
            return new Pair<>(true, loader.load());
        } catch (Exception e) {
            // doInBackground runs on a worker thread, so the message is shown by posting to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> reportError(e));
            return new Pair<>(false, null);
        }
    }

    @Override
    protected void onPostExecute(Pair<Boolean, T> result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) listener.setBusy(true);
    }

    private void reportError(Exception exception) {
        if (listener != null) listener.showMessage(exception.getMessage());
    }

    /**
     * onLoaded runs only when load did not throw, and it receives null if load returned null.
     */
    protected void deliverResult(Pair<Boolean, T> result) {
        super.onPostExecute(result);
        if (listener != null) listener.setBusy(false);
        if (result.first) loader.onLoaded(result.second);
    }
}
