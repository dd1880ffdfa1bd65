/*
 * Gives each color the SDK reads its own constant, holding the value of the R.color field of the
 * same name.
 */
package ai.welraro.android.sdk;

/**
 * The SDK's color resources under the names its classes read them by: each is R.color.
 */
public final class ColorRes {

    /**
     * Private and empty: the class only holds static constants and is never instantiated.
     */
    private ColorRes() {
    }

    public static final int welraro_button_disabled = R.color.welraro_button_disabled;
    public static final int welraro_color_primary = R.color.welraro_color_primary;
    public static final int welraro_line_seperator = R.color.welraro_line_seperator;
    public static final int welraro_miss_call_notification_small_icon_color = R.color.welraro_miss_call_notification_small_icon_color;
    public static final int welraro_soft_green = R.color.welraro_soft_green;
    public static final int welraro_text_color_primary = R.color.welraro_text_color_primary;
    public static final int welraro_text_color_secondary = R.color.welraro_text_color_secondary;
}
