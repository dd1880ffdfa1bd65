package ai.welraro.android.sdk;

/**
 * The SDK's string resources under the names its classes read them by: each is R.string.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int book_uber_on_welraro = R.string.book_uber_on_welraro;
    public static final int surge_confirmation = R.string.surge_confirmation;
    public static final int test_url = R.string.test_url;
}
