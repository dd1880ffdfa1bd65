package ai.welraro.android.sdk.emoji;

import java.util.regex.Matcher;

/**
 * Emoji codes (":name:") in the text the user sends.
 */
public final class EmojiUtils {

    private EmojiUtils() {
    }

    /** The text with each emoji code replaced. */
    public static String replaceEmojis(String text, String replacement) {
        return text == null ? null : text.replaceAll(EmojiLoader.REGEX_TYPE_EMOJI, Matcher.quoteReplacement(replacement));
    }
}
