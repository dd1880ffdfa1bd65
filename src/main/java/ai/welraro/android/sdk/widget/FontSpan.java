/*
 * Applies one typeface to the text it covers. The typeface is created once from the family name,
 * in normal style, and is reused for every draw and measure.
 */
package ai.welraro.android.sdk.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets a span of text in a font family (such as sans-serif-medium).
 */
public class FontSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public FontSpan(Context context, String fontFamily) {
        typeface = Typeface.create(fontFamily, Typeface.NORMAL);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Measuring with the same typeface as drawing keeps widths and line breaks in line with the
     * glyphs actually drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
