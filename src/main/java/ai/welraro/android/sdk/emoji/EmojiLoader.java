/*
 * Turns chat text into styled text: single * _ ` ~ markers become bold, italic, underline and
 * strikethrough spans, and :name: codes become image spans loaded from an asset URL built from the
 * name and the assets version. One combined regex finds both kinds; the matches are grouped by
 * last character and markers are paired in order. Marker ranges and unusable emoji ranges are
 * collected and deleted together at the end. The TextView entry points resolve a tint color, then
 * hand building and delivery to SyncManager, with default callbacks that get only a weak reference
 * to the view.
 */
package ai.welraro.android.sdk.emoji;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.DrawableRes;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageTint;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.sync.AsyncListener;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One shared instance, created on first use by getInstance. It keeps only the compiled pattern and
 * the comparator, so calls share no text state.
 */
@Keep
public class EmojiLoader {

    static final String REGEX_TEXT_STYLE = "(\\*|_|~|`)";

    static final String REGEX_TYPE_EMOJI = ":([a-zA-Z0-9_]+):";

    /**
     * Matches either a single style marker or a whole emoji code. No marker is ':', so when the
     * scan reaches a code's opening colon the whole code, underscores included, is taken as one
     * match: in "_x :a_b:" the matches are "_" and ":a_b:".
     */
    static final String REGEX_CONCATENATED = REGEX_TEXT_STYLE + "|" + REGEX_TYPE_EMOJI;

    private static final float EMOJI_SIZE = .85F;

    private static EmojiLoader instance;

    public static EmojiLoader getInstance() {
        if (instance == null) {
            instance = new EmojiLoader();
        }

        return instance;
    }

    private final Pattern concatenatedPattern = Pattern.compile(REGEX_CONCATENATED);

    /**
     * Sort order used by removeInvalidPositions, whose deletions run one after another on the same
     * builder, so each range must still point at the right characters when its turn comes.
     */
    private final Comparator<Point> reversedPointsComparator = new ReversedPointsComparator(this);

    private EmojiLoader() {
        // private to make it singleton
    }

    /**
     * Returns the result of ImageLoader.loadBitmap directly; the caller treats null as an emoji
     * that could not be loaded.
     */
    private Bitmap getBitmapFromUrl(Context context, String imageUrl) {
        final ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setUrl(imageUrl);
        builder.setPlaceholder(DrawableRes.ic_placeholder_haptiklib);
        builder.setDiskCacheStrategy(ImageRequest.DiskCacheStrategy.SOURCE);
        return ImageLoader.loadBitmap(context, builder.build());
    }

    /**
     * Pairs markers of one kind in the order found, 0 with 1, 2 with 3 and so on; a last unpaired
     * marker gets no span and is not removed. Each span runs from the opening marker's start to
     * the closing marker's end, and both one-character markers are queued for deletion. For "*hi*"
     * this gives a bold span over 0..4 and removals (0,1) and (3,4), leaving a bold "hi".
     */
    private void processTextStyles(String style, List<MatchResult> matchers, SpannableStringBuilder builder, List<Point> invalidPositionsMatches) {
        for (int i = 0; i < matchers.size() - 1; i = i + 2) {
            MatchResult start = matchers.get(i);
            MatchResult end = matchers.get(i + 1);
            final int startPos = start.start();
            final int endPos = end.end();

            if (style.startsWith("*"))
                builder.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if (style.startsWith("_"))
                builder.setSpan(new StyleSpan(Typeface.ITALIC), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if (style.startsWith("`"))
                builder.setSpan(new UnderlineSpan(), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if (style.startsWith("~"))
                builder.setSpan(new StrikethroughSpan(), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            invalidPositionsMatches.add(new Point(startPos, startPos + 1));
            invalidPositionsMatches.add(new Point(endPos - 1, endPos));
        }
    }

    /**
     * Points are used as ranges, x the start and y the exclusive end. Spans set earlier move with
     * these deletions, since SpannableStringBuilder updates them on replace.
     */
    private void removeInvalidPositions(SpannableStringBuilder builder, List<Point> invalidPositionsMatches) {
        Collections.sort(invalidPositionsMatches, reversedPointsComparator);
        for (Point range : invalidPositionsMatches) {
            builder.replace(range.x, range.y, "");
        }
    }

    /**
     * Queues the whole code for removal. When the code opens the text, the whitespace after it is
     * queued too, so the result does not start with blanks: ":smile:  hi" queues (0,7) and (7,9).
     */
    private void updateInvalidPositionMatchesForEmojis(List<Point> invalidPositionsMatches, int start, int end, String text) {
        invalidPositionsMatches.add(new Point(start, end));
        if (start == 0) {
            String postEmojiString = text.substring(end);
            int numOfSpacesToRemove = numOfSpacesToRemove(postEmojiString);
            if (numOfSpacesToRemove > 0) {
                // remove spaces after emoji at the start of text
                invalidPositionsMatches.add(new Point(end, end + numOfSpacesToRemove));
            }
        }
    }

    /**
     * Counts the leading characters that trim would drop, as the index of the trimmed text. For
     * text that is all whitespace the trimmed string is empty, its index is 0, and nothing is
     * removed.
     */
    private int numOfSpacesToRemove(String textAfterEmoji) {
        String trimmedText = textAfterEmoji.trim();
        int start = textAfterEmoji.indexOf(trimmedText);
        return start;
    }

    /**
     * Same parsing as the image version but with no loading: HTML tags are first turned into
     * markers, styles are applied, and every emoji code is deleted. "<b>Hi</b> :smile:" becomes
     * "*Hi* :smile:", then a bold "Hi" followed by a space.
     */
    public CharSequence createTextStyleSpannableAndRemoveEmojis(String text) {
        text = replaceStringContainingHtmlToEmoji(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        List<Point> invalidPositionMatches = new ArrayList<Point>();
        final Map<String, List<MatchResult>> matchersMap = getMatchersMap(text, concatenatedPattern);
        // The HashMap's key order does not matter, because all deletions are gathered first and
        // applied together at the end.
        for (String key : matchersMap.keySet()) {
            List<MatchResult> matchResults = matchersMap.get(key);
            if (key.startsWith(":")) {
                for (MatchResult emoji : matchResults) {
                    updateInvalidPositionMatchesForEmojis(invalidPositionMatches, emoji.start(), emoji.end(), text);
                }
            } else {
                processTextStyles(key, matchResults, builder, invalidPositionMatches);
            }
        }
        removeInvalidPositions(builder, invalidPositionMatches);

        return builder;
    }


    /**
     * Returns null for empty text, and unlike createTextStyleSpannableAndRemoveEmojis it does not
     * convert HTML tags. Each emoji code stays in the text under an ImageSpan whose drawable is a
     * square with emojiTextSize, cut to an int, as its side. A code whose bitmap is null is
     * deleted like a marker instead.
     */
    CharSequence createWelraroEmojiSpannable(Context context, String text, float emojiTextSize, int color) {
        if (text.isEmpty())
            return null;

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        final List<Point> invalidPositionMatches = new ArrayList<Point>();

        final Map<String, List<MatchResult>> matchersMap = getMatchersMap(text, concatenatedPattern);
        for (String key : matchersMap.keySet()) {
            List<MatchResult> matchResults = matchersMap.get(key);
            if (key.startsWith(":")) {
                for (MatchResult emoji : matchResults) {
                    final int startPos = emoji.start();
                    final int endPos = emoji.end();
                    final String emojiKey = emoji.group();
                    // Each code, repeats included, gets its own getBitmapFromUrl call, using the
                    // assets version from JsonManager.
                    final Bitmap bitmap = getBitmapFromUrl(context, getEmojiUrl(emojiKey, JsonManager.getInstance().getAssetsVersion()));

                    if (bitmap != null) {
                        final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        // Codes ending in _mono are tinted with color using SRC_IN, which keeps
                        // the image's shape and replaces its colors. mutate keeps the filter off
                        // other drawables that share the same state.
                        if (emojiKey.endsWith("_mono:")) {
                            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }

                        int emojiSize = (int) emojiTextSize;
                        drawable.setBounds(0, 0, emojiSize, emojiSize);

                        builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        updateInvalidPositionMatchesForEmojis(invalidPositionMatches, startPos, endPos, text);
                    }
                }
            } else {
                processTextStyles(key, matchResults, builder, invalidPositionMatches);
            }
        }

        removeInvalidPositions(builder, invalidPositionMatches);
        return builder;
    }

    /**
     * Drops the first and last characters, the colons, so ":smile:" gives "/emoji_smile.png",
     * which is appended to the base URL and the version.
     */
    String getEmojiUrl(String emoji, String version) {
        emoji = "/emoji_" + emoji.substring(1, emoji.length() - 1) + ".png";
        return "https://mobileassets.cdn.example/" + version + emoji;
    }

    /**
     * Returns every match of pattern in text in scan order, with no grouping.
     */
    List<MatchResult> getMatchersForText(String text, Pattern pattern) {
        final Matcher matcher = pattern.matcher(text);
        List<MatchResult> matchResults = new ArrayList<>();
        while (matcher.find()) {
            final MatchResult result = matcher.toMatchResult();
            matchResults.add(result);
        }
        return matchResults;
    }

    /**
     * Parses text for pattern and groups the matches by their last character.
     */
    Map<String, List<MatchResult>> getMatchersMap(String text, Pattern pattern) {
        // Keys are one character: the marker itself for style matches, and ':' for every emoji
        // code, since codes end with a colon. "*a* :b:" yields "*" with 0..1 and 2..3, and ":"
        // with 4..7.
        Map<String, List<MatchResult>> matchersMap = new HashMap<>();
        final Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            final MatchResult result = matcher.toMatchResult();
            String key = result.group();
            key = key.substring(key.length() - 1);
            List<MatchResult> matchers = matchersMap.get(key);
            if (matchers == null)
                matchers = new ArrayList<>();
            matchers.add(result);
            matchersMap.put(key, matchers);
        }
        return matchersMap;
    }

    /**
     * Parses text and replaces emoji codes with respective emojis.
     */
    public void loadWelraroEmojiText(TextView textView, String text) {
        // Passing a null color id makes the view's current text color the tint for mono emoji.
        final WeakReference<TextView> textViewRef = new WeakReference<TextView>(textView);
        loadWelraroEmojiText(textView, text, null, new EmojiTextCallback(this, textViewRef));
    }

    /**
     * Takes a color value rather than a resource id, and uses the default direct-color callback.
     */
    public void loadWelraroEmojiText(TextView textView, String text, int color) {
        loadWelraroEmojiTextWithDirectColor(textView, text, color, null);
    }

    /**
     * Parses text and replaces emoji codes with respective emojis.
     */
    public void loadWelraroEmojiTextWithDirectColor(TextView textView, String text, int color, Callback<CharSequence> callback) {
        // The rupee code becomes the Unicode rupee sign before parsing, so it is shown as text and
        // never fetched as an image.
        text = text.replace(":rupee_mono:", "\u20b9");
        final WeakReference<TextView> textViewRef = new WeakReference<>(textView);
        // A caller's callback replaces the default one, which would otherwise get the weak
        // reference to the view.
        if (callback != null) {
            createWelraroEmojiSpannable(textView, text, color, callback);
        } else {
            createWelraroEmojiSpannable(textView, text, color, new EmojiDirectColorCallback(this, textViewRef));
        }
    }

    /**
     * Parses text and replaces emoji codes with respective emojis.
     */
    public void loadWelraroEmojiText(TextView textView, String text, Integer colorIdRes, Callback<CharSequence> callback) {
        // colorIdRes is a color resource id resolved through ContextCompat; null means the view's
        // current text color.
        final int textColor;
        if (colorIdRes != null) {
            textColor = ContextCompat.getColor(textView.getContext(), colorIdRes);
        } else {
            textColor = textView.getCurrentTextColor();
        }
        loadWelraroEmojiTextWithDirectColor(textView, text, textColor, callback);
    }

    private void createWelraroEmojiSpannable(TextView textView, String text, int color, Callback<CharSequence> callback) {
        // The application context is passed on, so the queued work does not hold the TextView's
        // activity.
        final Context context = textView.getContext().getApplicationContext();

        // getTextSize is in pixels, so each emoji becomes a square as tall as the text size.
        float emojiTextSize = textView.getTextSize();
        SyncManager.execute(new SpannableCreator(this, text, context, emojiTextSize, color), new SpannableResultCallback(this, callback));
    }

    /**
     * Converts b, i and u tags to *, _ and ` markers and <br> to a newline, but only when an
     * opening tag or <br> is present; the regexes also match closing tags. "<b>Hi</b><br>" becomes
     * "*Hi*" followed by a newline.
     */
    String replaceStringContainingHtmlToEmoji(String text) {
        if (text.contains("<b>") || text.contains("<i>") || text.contains("<u>") || text.contains("<br>")) {
            text = text.replaceAll("<\\/*[b]>", "*");
            text = text.replaceAll("<\\/*[i]>", "_");
            text = text.replaceAll("<\\/*[u]>", "`");
            text = text.replaceAll("<br>", "\n");
        }

        return text;
    }

    /**
     * Null or empty text is returned unchanged. Every marker and emoji code is deleted, then both
     * ends are trimmed, so "*Hi* :smile:" becomes "Hi".
     */
    public String removeEmojisAndTrimAtEnd(String text) {
        if (TextUtils.isEmpty(text))
            return text;

        text = replaceStringContainingHtmlToEmoji(text);

        final List<MatchResult> matchResults = getMatchersForText(text, concatenatedPattern);
        if (matchResults.isEmpty())
            return text;

        // reversing list for replacement to occur safely
        Collections.reverse(matchResults);

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);

        for (MatchResult matcher : matchResults) {
            builder.replace(matcher.start(), matcher.end(), "");
        }

        return builder.toString().trim();
    }

    /**
     * Requests the drawable for one full ":name:" code from ImageLoader.loadDrawable with
     * drawableAsyncListener; getEmojiUrl strips the first and last characters of emoji.
     */
    public void getEmojiDrawable(Context context, String emoji, int color, AsyncListener<Drawable> drawableAsyncListener) {
        final ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setUrl(getEmojiUrl(emoji, JsonManager.getInstance().getAssetsVersion()));
        builder.setPlaceholder(DrawableRes.ic_placeholder_haptiklib);
        builder.setDiskCacheStrategy(ImageRequest.DiskCacheStrategy.SOURCE);
        // No tint transformation is added when color equals android.R.color.transparent.
        if (color != android.R.color.transparent) {
            builder.setTransformation(ImageTint.create(context, color));
        }

        ImageLoader.loadDrawable(context, builder.build(), drawableAsyncListener);
    }

}
