package ai.welraro.android.sdk;

/**
 * The SDK's drawable resources under the names its classes read them by: each is R.drawable.
 */
public final class WelraroDrawables {

    private WelraroDrawables() {
    }

    public static final int ic_action_reply = R.drawable.ic_action_reply;
    public static final int ic_call = R.drawable.ic_call;
    public static final int ic_message = R.drawable.ic_message;
    public static final int ic_rupee_notification = R.drawable.ic_rupee_notification;
    public static final int ic_thumb_notification = R.drawable.ic_thumb_notification;
}
