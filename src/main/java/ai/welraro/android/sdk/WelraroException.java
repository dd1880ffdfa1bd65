package ai.welraro.android.sdk;

import androidx.annotation.Keep;

/**
 * The SDK's own failure, handed to a host's Callback or thrown when the SDK is used before
 * WelraroLib.init. The code says which check failed (0: not initialised).
 */
@Keep
public class WelraroException extends RuntimeException {

    private final int code;

    public WelraroException(int code, String message) {
        super(message);
        this.code = code;
    }

    public WelraroException(String message) {
        this(-1, message);
    }

    public WelraroException(Exception cause) {
        super(cause);
        this.code = -1;
    }

    /** The exception itself when it is the SDK's own, else one that wraps it. */
    public static WelraroException wrap(Exception exception) {
        return exception instanceof WelraroException ? (WelraroException) exception : new WelraroException(exception);
    }

    public int getCode() {
        return code;
    }
}
