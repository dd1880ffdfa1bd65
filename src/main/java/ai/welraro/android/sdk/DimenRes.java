package ai.welraro.android.sdk;

/**
 * The SDK's dimen resources under the names its classes read them by: each is R.dimen.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int dp6 = R.dimen.dp6;
    public static final int dp64 = R.dimen.dp64;
    public static final int dp8 = R.dimen.dp8;
    public static final int small_icon_size = R.dimen.small_icon_size;
}
