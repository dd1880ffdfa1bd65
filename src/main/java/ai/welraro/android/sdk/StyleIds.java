package ai.welraro.android.sdk;

/**
 * The SDK's style resources under the names its classes read them by: each is R.style.
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int LocationAlertDialogStyle = R.style.LocationAlertDialogStyle;
}
