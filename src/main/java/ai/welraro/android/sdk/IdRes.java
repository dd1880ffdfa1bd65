package ai.welraro.android.sdk;

/**
 * The SDK's id resources under the names its classes read them by: each is R.id.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int pb_loader = R.id.pb_loader;
    public static final int toolbar = R.id.toolbar;
}
