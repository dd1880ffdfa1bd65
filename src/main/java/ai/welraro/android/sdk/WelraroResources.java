package ai.welraro.android.sdk;

/**
 * The SDK's string resources under the names its classes read them by: each is R.string.
 */
public final class WelraroResources {

    private WelraroResources() {
    }

    public static final int welraro_auth_module_error = R.string.welraro_auth_module_error;
    public static final int welraro_verify_phone_number = R.string.welraro_verify_phone_number;
}
