package ai.welraro.android.sdk;

/**
 * The SDK's string resources under the names its classes read them by: each is R.string.
 */
public final class WelraroResources {

    private WelraroResources() {
    }

    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int image_attachment_received = R.string.image_attachment_received;
    public static final int msg_do_not_have_permission = R.string.msg_do_not_have_permission;
    public static final int notification_cta_payment_smart_action = R.string.notification_cta_payment_smart_action;
    public static final int settings_cancel = R.string.settings_cancel;
    public static final int settings_ok = R.string.settings_ok;
    public static final int welraro_auth_module_error = R.string.welraro_auth_module_error;
    public static final int welraro_font_medium = R.string.welraro_font_medium;
    public static final int welraro_notification_channel_id = R.string.welraro_notification_channel_id;
    public static final int welraro_notification_channel_name = R.string.welraro_notification_channel_name;
    public static final int welraro_verify_phone_number = R.string.welraro_verify_phone_number;
}
