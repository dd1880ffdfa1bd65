package ai.welraro.android.sdk;

import androidx.annotation.Keep;

/**
 * A host's or the SDK's own answer to an asynchronous call: success and failure both end in run,
 * with the result or the exception.
 */
@Keep
public abstract class Callback<T> {

    public abstract void run(T result, Exception exception);

    public void success(T result) {
        run(result, null);
    }

    public void failure(WelraroException exception) {
        run(null, exception);
    }
}
