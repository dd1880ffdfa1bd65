/*
 * The cover is an offscreen bitmap drawn over the children in dispatchDraw. setScratchCover paints
 * it from another view. Touch strokes erase along a path with a CLEAR paint, and on lift
 * scratchedShare samples the bitmap's alpha. A null cover means nothing is drawn on top and
 * touches get normal handling. setScratchCover needs the layout measured, since a zero width or
 * height leaves no cover.
 */
package com.tornetro.futurepay.customes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A card whose content lies under a cover that the finger scratches away. The listener hears the
 * share of the cover scratched off after each stroke, and once when the card is revealed.
 */
public class ScratchRelativeLayout extends RelativeLayout {

    public interface RevealListener {
        void onRevealComplete(ScratchRelativeLayout scratchRelativeLayout);

        void onRevealPercentChanged(ScratchRelativeLayout scratchRelativeLayout, float percent);
    }

    /**
     * CLEAR mode makes each stroke set the cover's pixels fully transparent, which is what
     * scratchedShare counts.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private RevealListener revealListener;
    /**
     * Nothing resets this flag, so onRevealComplete fires at most once per instance, even if a new
     * cover is set later.
     */
    private boolean revealed;

    public ScratchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setStrokeWidth(int dp) {
        // The density turns dp into pixels, then the width is doubled. For example, 10 dp at
        // density 3 gives a 60-pixel stroke.
        erasePaint.setStrokeWidth(dp * getResources().getDisplayMetrics().density * 2);
    }

    public void setRevealListener(RevealListener revealListener) {
        this.revealListener = revealListener;
    }

    /**
     * Covers the card with a picture of the given view; the layout itself as cover means the card
     * is already scratched, and nothing covers it.
     */
    public void setScratchCover(View coverView, View root) {
        if (coverView == this || getWidth() == 0 || getHeight() == 0) {
            cover = null;
        } else {
            cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            // Gray remains wherever the source view draws nothing.
            coverCanvas.drawColor(Color.LTGRAY);
            // This scales the source view to fill the cover, with Math.max avoiding division by
            // zero. For example, a 200-wide cover from a 100-wide view draws at scale 2.
            coverCanvas.scale((float) getWidth() / Math.max(1, coverView.getWidth()),
                    (float) getHeight() / Math.max(1, coverView.getHeight()));
            coverView.draw(coverCanvas);
            // The matrix is reset so later erase strokes use the layout's own touch coordinates,
            // not the scaled ones.
            coverCanvas.setMatrix(null);
        }
        invalidate();
    }

    /** Takes the whole cover off, and tells the listener once. */
    public void reveal() {
        cover = null;
        invalidate();
        if (!revealed) {
            revealed = true;
            if (revealListener != null) {
                revealListener.onRevealComplete(this);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the cover lands on top of them.
        super.dispatchDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a cover the layout handles touches as a plain RelativeLayout and coverCanvas is
        // not touched.
        if (cover == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts a new path. The whole path is redrawn on every move, and
                // clearing a pixel twice leaves it clear.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (revealListener != null) {
                    // The share is only reported. Calling reveal is left to the listener.
                    revealListener.onRevealPercentChanged(this, scratchedShare());
                }
                break;
            default:
                break;
        }
        // Consuming every event while covered keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The share of cover pixels cleared, sampled on a grid. */
    private float scratchedShare() {
        if (cover == null) {
            // With no cover nothing is left to scratch, so the share is full.
            return 1f;
        }
        // This takes about 40 samples along the shorter side. For example, a 400x800 cover gives a
        // step of 10 and 40 x 80 = 3200 samples.
        int step = Math.max(1, Math.min(cover.getWidth(), cover.getHeight()) / 40);
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < cover.getWidth(); x += step) {
            for (int y = 0; y < cover.getHeight(); y += step) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        // The listener's percent argument is this fraction from 0 to 1.
        return total == 0 ? 0f : (float) cleared / total;
    }
}
