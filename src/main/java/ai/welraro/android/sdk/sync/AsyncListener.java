package ai.welraro.android.sdk.sync;

/**
 * Hears the result of work the SDK did in the background, on the main thread.
 */
public interface AsyncListener<T> {

    void onResult(T result);
}
