package ai.welraro.android.sdk;

/**
 * The SDK's color resources under the names its classes read them by: each is R.color.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int welraro_color_accent = R.color.welraro_color_accent;
    public static final int welraro_color_error = R.color.welraro_color_error;
    public static final int welraro_form_hint_color = R.color.welraro_form_hint_color;
    public static final int welraro_form_send_disabled_color = R.color.welraro_form_send_disabled_color;
    public static final int welraro_form_text_color = R.color.welraro_form_text_color;
    public static final int welraro_text_color_cta = R.color.welraro_text_color_cta;
    public static final int welraro_text_color_tertiary = R.color.welraro_text_color_tertiary;
}
