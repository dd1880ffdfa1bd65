package ai.welraro.android.sdk;

/**
 * The SDK's id resources under the names its classes read them by: each is R.id.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int arrow_down = R.id.arrow_down;
    public static final int custom_text = R.id.custom_text;
    public static final int header = R.id.header;
    public static final int hint = R.id.hint;
    public static final int icon = R.id.icon;
    public static final int send = R.id.send;
    public static final int subheader = R.id.subheader;
    public static final int text_entry_field = R.id.text_entry_field;
}
