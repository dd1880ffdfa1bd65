/*
 * Gives each drawable the SDK reads its own constant, holding the value of the R.drawable field of
 * the same name, so callers reach these drawables through this class.
 */
package ai.welraro.android.sdk;

/**
 * The SDK's drawable resources under the names its classes read them by: each is R.drawable.
 */
public final class DrawableRes {

    /**
     * Private and empty, so the class is never instantiated.
     */
    private DrawableRes() {
    }

    /**
     * A constant's name must match its resource name, since its value is read from R.drawable
     * under that name; renaming a drawable means changing the matching line here too.
     */
    public static final int button_enabled_selector = R.drawable.button_enabled_selector;
    public static final int ic_banner_indicator_deselected = R.drawable.ic_banner_indicator_deselected;
    public static final int ic_banner_indicator_selected = R.drawable.ic_banner_indicator_selected;
    public static final int ic_call = R.drawable.ic_call;
    public static final int ic_call_accept = R.drawable.ic_call_accept;
    public static final int ic_call_decline = R.drawable.ic_call_decline;
    public static final int ic_close = R.drawable.ic_close;
    public static final int ic_miss_call = R.drawable.ic_miss_call;
    public static final int ic_placeholder_haptiklib = R.drawable.ic_placeholder_haptiklib;
    public static final int ic_share_white = R.drawable.ic_share_white;
    public static final int img_placeholder = R.drawable.img_placeholder;
}
