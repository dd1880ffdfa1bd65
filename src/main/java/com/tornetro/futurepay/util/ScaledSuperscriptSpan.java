/*
 * A superscript span that shrinks text by sizeRatio and raises it by a baseline shift computed
 * from the ascents before and after shrinking.
 */
package com.tornetro.futurepay.util;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class ScaledSuperscriptSpan extends SuperscriptSpan {

    private float sizeRatio = 1.5f;
    private float shiftRatio = 0;

    ScaledSuperscriptSpan() {
    }

    public ScaledSuperscriptSpan(float shift) {
        // A shift outside the open range 0 to 1 is ignored, leaving shiftRatio at 0.
        if (shift > 0 && shift < 1) {
            this.shiftRatio = shift;
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float originalAscent = tp.ascent();
        tp.setTextSize(tp.getTextSize() / sizeRatio);
        float newAscent = tp.getFontMetrics().ascent;

        // Example with shiftRatio 0: an ascent of -30 shrinks to -20, so shiftby is -30 minus -20,
        // giving -10. The baseline moves up 10 pixels and the small text's top lines up with the
        // full-size top.
        float desiredAscent = (originalAscent - (originalAscent * shiftRatio));

        float originalShift = newAscent - (shiftRatio * newAscent);
        float shiftby = desiredAscent - originalShift;
        tp.baselineShift += shiftby;
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Measurement applies the same shrink and shift, so the laid-out width and height match
        // what is drawn.
        updateDrawState(tp);
    }
}
