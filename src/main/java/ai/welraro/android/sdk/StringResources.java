package ai.welraro.android.sdk;

/**
 * The SDK's string resources under the names its classes read them by: each is R.string.
 */
public final class StringResources {

    private StringResources() {
    }

    public static final int image_saved = R.string.image_saved;
    public static final int welraro_username_alternative = R.string.welraro_username_alternative;
}
