package ai.welraro.android.sdk;

/**
 * The SDK's color resources under the names its classes read them by: each is R.color.
 */
public final class WelraroColors {

    private WelraroColors() {
    }

    public static final int welraro_notification_color = R.color.welraro_notification_color;
}
