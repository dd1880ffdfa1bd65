package ai.welraro.android.sdk;

/**
 * The SDK's anim resources under the names its classes read them by: each is R.anim.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int welraro_activity_slide_down = R.anim.welraro_activity_slide_down;
    public static final int welraro_activity_slide_up = R.anim.welraro_activity_slide_up;
    public static final int welraro_activity_stay = R.anim.welraro_activity_stay;
}
