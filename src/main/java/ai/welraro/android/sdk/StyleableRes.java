package ai.welraro.android.sdk;

/**
 * The SDK's styleable resources under the names its classes read them by: each is R.styleable.
 */
public final class StyleableRes {

    private StyleableRes() {
    }

    public static final int[] EmojiTextView = R.styleable.EmojiTextView;
    public static final int EmojiTextView_welraroEmojiTintColor = R.styleable.EmojiTextView_welraroEmojiTintColor;
    public static final int[] InboxView = R.styleable.InboxView;
}
