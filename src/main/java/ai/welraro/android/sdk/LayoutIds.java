package ai.welraro.android.sdk;

/**
 * The SDK's layout resources under the names its classes read them by: each is R.layout.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int image_permissions_dialog = R.layout.image_permissions_dialog;
    public static final int welraro_activity_user_authentication = R.layout.welraro_activity_user_authentication;
    public static final int welraro_dialog_broken_deeplink = R.layout.welraro_dialog_broken_deeplink;
    public static final int welraro_dialog_emoji = R.layout.welraro_dialog_emoji;
}
