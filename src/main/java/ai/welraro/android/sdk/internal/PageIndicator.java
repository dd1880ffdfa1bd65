/*
 * Draws one dot per page into a row and swaps each dot's drawable as pages are selected. show()
 * builds the dots and marks page 0. For the mark to follow the user, this object must also be
 * added to the ViewPager as its page change listener.
 */
package ai.welraro.android.sdk.internal;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one a page, the page shown marked.
 */
public class PageIndicator extends ViewPager.SimpleOnPageChangeListener {

    private final int count;
    private final LinearLayout indicatorContainer;
    private final Context context;
    private final ViewGroup container;
    private final int spacingRes;
    private final int selectedDrawable;
    private final int deselectedDrawable;

    public PageIndicator(int count, LinearLayout indicatorContainer, Context context, ViewGroup container, int spacingRes,
                         int selectedDrawable, int deselectedDrawable) {
        this.count = count;
        this.indicatorContainer = indicatorContainer;
        this.context = context;
        this.container = container;
        this.spacingRes = spacingRes;
        this.selectedDrawable = selectedDrawable;
        this.deselectedDrawable = deselectedDrawable;
    }

    /** Draws the dots afresh, the first marked; a single page shows none. */
    public void show() {
        indicatorContainer.removeAllViews();
        if (count < 2) {
            return;
        }
        // The spacing is split into half padding on each side, so neighbours sit a full spacing
        // apart: 8px gives 4px on each side, 8px between dots and 4px at the row's ends.
        int spacing = context.getResources().getDimensionPixelSize(spacingRes);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setPadding(spacing / 2, 0, spacing / 2, 0);
            indicatorContainer.addView(dot);
        }
        onPageSelected(0);
        container.requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        // This walks the container's children rather than count, so it does nothing before show();
        // a position outside 0..count-1 leaves every dot deselected.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(i == position ? selectedDrawable : deselectedDrawable);
        }
    }
}
