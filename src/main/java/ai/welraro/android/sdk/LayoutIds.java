package ai.welraro.android.sdk;

/**
 * The SDK's layout resources under the names its classes read them by: each is R.layout.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int welraro_activity_user_authentication = R.layout.welraro_activity_user_authentication;
}
