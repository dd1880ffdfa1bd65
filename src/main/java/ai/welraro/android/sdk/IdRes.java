package ai.welraro.android.sdk;

/**
 * The SDK's id resources under the names its classes read them by: each is R.id.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int dismiss_button = R.id.dismiss_button;
    public static final int emoji_code_message = R.id.emoji_code_message;
    public static final int emoji_dialog_message = R.id.emoji_dialog_message;
    public static final int emoji_dialog_submessage = R.id.emoji_dialog_submessage;
    public static final int emoji_dialog_title = R.id.emoji_dialog_title;
    public static final int error_text = R.id.error_text;
    public static final int img_permission = R.id.img_permission;
    public static final int pb_loader = R.id.pb_loader;
    public static final int toolbar = R.id.toolbar;
    public static final int tv_permission = R.id.tv_permission;
    public static final int update_button = R.id.update_button;
}
