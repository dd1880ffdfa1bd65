package ai.welraro.android.sdk;

/**
 * The SDK's array resources under the names its classes read them by: each is R.array.
 */
public final class ArrayIds {

    private ArrayIds() {
    }

    public static final int days = R.array.days;
    public static final int days_options = R.array.days_options;
    public static final int days_options_mapping = R.array.days_options_mapping;
    public static final int days_shorthands = R.array.days_shorthands;
}
