package ai.welraro.android.sdk;

/**
 * The SDK's drawable resources under the names its classes read them by: each is R.drawable.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int bg_selector_foreground_blue_bg_blue = R.drawable.bg_selector_foreground_blue_bg_blue;
    public static final int bg_selector_foreground_white = R.drawable.bg_selector_foreground_white;
    public static final int ic_arrow_down_white = R.drawable.ic_arrow_down_white;
}
