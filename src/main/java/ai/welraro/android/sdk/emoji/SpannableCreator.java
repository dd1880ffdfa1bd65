/*
 * Wraps one build of a text's emoji-drawn form as a Callable: the loader, text, context, emoji
 * size and colour are fixed when it is made, and call hands them to the loader's
 * createWelraroEmojiSpannable.
 */
package ai.welraro.android.sdk.emoji;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Builds a text's styled, emoji-drawn form in the background (its emoji images are fetched).
 */
class SpannableCreator implements Callable<CharSequence> {

    private final EmojiLoader loader;
    private final String text;
    private final Context context;
    private final float emojiTextSize;
    private final int color;

    SpannableCreator(EmojiLoader loader, String text, Context context, float emojiTextSize, int color) {
        this.loader = loader;
        this.text = text;
        this.context = context;
        this.emojiTextSize = emojiTextSize;
        this.color = color;
    }

    @Override
    public CharSequence call() {
        // The build runs on whatever thread calls call, not when this object is made.
        return loader.createWelraroEmojiSpannable(context, text, emojiTextSize, color);
    }
}
