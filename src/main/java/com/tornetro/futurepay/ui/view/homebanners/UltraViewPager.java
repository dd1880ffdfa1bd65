/*
 * Hosts one ViewPager that fills this frame and forwards paging calls to it. The loop settings are
 * kept here. setAdapter, setInfiniteLoop and setInfiniteRatio each reapply them, so these can be
 * called in any order and the latest values win. Looping takes effect only when the adapter is a
 * BannerPagerAdapterWrapper; any other adapter is shown as it is.
 */
package com.tornetro.futurepay.ui.view.homebanners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The home banner carousel: a ViewPager that, with infinite loop on, pages through its
 * BannerPagerAdapterWrapper's repeated banners.
 */
public class UltraViewPager extends FrameLayout {

    public enum ScrollMode {HORIZONTAL}

    private final ViewPager viewPager;
    private boolean infiniteLoop;
    /**
     * Used only while infiniteLoop is true. It is stored unclamped, and the wrapper raises any
     * value below 1 to 1.
     */
    private int infiniteRatio = 1;

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is created in code rather than inflated, and it takes the full size of this
        // frame.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only horizontal paging exists. */
    public void setScrollMode(ScrollMode mode) {
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        applyLoop();
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        applyLoop();
    }

    public void setInfiniteRatio(int infiniteRatio) {
        this.infiniteRatio = infiniteRatio;
        applyLoop();
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces: each call registers one more listener on the inner pager.
        viewPager.addOnPageChangeListener(listener);
    }

    /** Rereads the adapter's count after its items changed. */
    public void refresh() {
        if (viewPager.getAdapter() != null) {
            // Notifies the adapter set on the pager. For a wrapper, that is the wrapper itself, so
            // its count is recomputed from the inner adapter's count and the ratio.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void applyLoop() {
        // With looping on and a ratio of 100, the wrapper repeats the banners 100 times; with
        // looping off, the ratio is set back to 1.
        if (viewPager.getAdapter() instanceof BannerPagerAdapterWrapper) {
            ((BannerPagerAdapterWrapper) viewPager.getAdapter()).setLoop(infiniteLoop ? infiniteRatio : 1);
        }
    }
}
