/*
 * An EditText that reports taps on a right-side icon strip to a registered listener. init installs
 * the view as its own touch listener, so a later setOnTouchListener call replaces this handling.
 * showDrawable draws the set or default close icon at iconSize, while onTouch detects a tap from
 * its position alone, whether or not an icon is showing. registerForDrawableClick must be called
 * before the first tap in the strip.
 */
package ai.welraro.android.sdk.widget;

import ai.welraro.android.sdk.DimenRes;
import ai.welraro.android.sdk.DrawableRes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/*
EditText that supports onClick on Drawable
Only right drawable icon clicks are allowed
 */

@Keep
public class DrawableClickableEditText extends AppCompatEditText implements View.OnTouchListener {
    private DrawableClickListener listener;
    private int iconSize;
    private Drawable drawable;
    /**
     * False by default, so taps on the strip are ignored while the text is empty.
     */
    private boolean shouldListenIfEmpty = false;

    public DrawableClickableEditText(Context context) {
        this(context, null);
    }

    public DrawableClickableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableClickableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        iconSize = getResources().getDimensionPixelSize(DimenRes.small_icon_size);
        this.setOnTouchListener(this);
    }

    public void allowEmptyTextListening() {
        shouldListenIfEmpty = true;
    }

    public void hideDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean shouldListen = true;
            if (!shouldListenIfEmpty && TextUtils.isEmpty(getText())) shouldListen = false;
            // The hit zone is an iconSize-wide strip inside the right padding: with width 1000,
            // padding 16 and iconSize 48, x from 936 on counts.
            if (event.getX() >= (v.getWidth() - v.getPaddingRight() - iconSize) && shouldListen) {
                // Returning true consumes this ACTION_UP so the EditText's own touch handling does
                // not see it; every other event is passed on.
                isHandled = true;
                listener.onDrawableClicked();
            }
        }
        return isHandled;
    }

    public void registerForDrawableClick(DrawableClickListener clicker) {
        listener = clicker;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void showDrawable() {
        if (drawable == null) {
            // Loaded lazily and kept, so later calls reuse the same default icon.
            drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_close);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to an
        // iconSize square first.
        drawable.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, null, drawable, null);
    }

    public interface DrawableClickListener {
        void onDrawableClicked();
    }
}
