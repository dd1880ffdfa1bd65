package ai.welraro.android.sdk.common;

/**
 * Helpers the SDK's utility classes share.
 */
public class BaseUtils {

    private static final long BASE_DELAY_MILLIS = 500;

    /** The wait before retry number n, doubling each time: 500 ms, 1 s, 2 s ... */
    public static long getDelay(int retry) {
        return BASE_DELAY_MILLIS << Math.max(0, retry - 1);
    }
}
