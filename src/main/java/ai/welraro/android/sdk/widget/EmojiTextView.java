/*
 * A text view that sets its text with emojis removed and the end trimmed, then hands the full text
 * to EmojiLoader to render the emojis into this view. The tint comes from the
 * welraroEmojiTintColor attribute read in init, or from a color resource passed to the
 * two-argument setText.
 */
package ai.welraro.android.sdk.widget;

import ai.welraro.android.sdk.StyleableRes;
import ai.welraro.android.sdk.emoji.EmojiLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

@Keep
public class EmojiTextView extends WelraroTextView {
    /**
     * White means untinted; when init returns early the field stays white, so setText(String)
     * takes the untinted branch.
     */
    int emojiTintColor;

    public EmojiTextView(Context context) {
        super(context);
        init(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        emojiTintColor = Color.WHITE;
        // With no attributes, or in the layout editor, the tint stays white and the styled
        // attributes are not read.
        if (attrs == null || isInEditMode()) return;
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, StyleableRes.EmojiTextView);
        if (a.hasValue(StyleableRes.EmojiTextView_welraroEmojiTintColor))
            emojiTintColor =
                    a.getColor(StyleableRes.EmojiTextView_welraroEmojiTintColor, Color.WHITE);
        else emojiTintColor = Color.WHITE;
        // A TypedArray must be recycled after use.
        a.recycle();
    }

    /**
     * Overloads rather than overrides TextView.setText: a String argument picks this method, but
     * an argument typed as CharSequence goes to the base class and skips emoji handling.
     */
    public void setText(String text) {
        EmojiLoader emojiLoader = EmojiLoader.getInstance();
        super.setText(emojiLoader.removeEmojisAndTrimAtEnd(text));
        // A tint set to white in XML cannot be told apart from no tint, so it also takes the
        // untinted call.
        if (Color.WHITE == emojiTintColor) emojiLoader.loadWelraroEmojiText(this, text);
        else emojiLoader.loadWelraroEmojiText(this, text, emojiTintColor);
    }

    public void setText(String text, int emojiColor) {
        EmojiLoader emojiLoader = EmojiLoader.getInstance();
        super.setText(emojiLoader.removeEmojisAndTrimAtEnd(text));
        // emojiColor is a color resource id resolved here, so this path always tints, even when
        // the color is white.
        emojiLoader.loadWelraroEmojiText(this, text, ContextCompat.getColor(getContext(), emojiColor));
    }
}
