/*
 * Wraps another PagerAdapter and multiplies its page count by a loop ratio. Every wrapped position
 * maps back to a real banner by modulo. UltraViewPager sets the ratio through setLoop.
 */
package com.tornetro.futurepay.ui.view.homebanners;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Repeats the banners of the wrapped adapter ratio times, so the carousel seems endless; each
 * position shows the banner at position modulo the real count.
 */
public class BannerPagerAdapterWrapper extends PagerAdapter {
    private final PagerAdapter adapter;
    private int ratio = 1;

    public BannerPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    void setLoop(int ratio) {
        // Clamps the ratio, so 0 or a negative value becomes 1 and the count equals the real
        // banner count. Notifying makes the pager reread getCount.
        this.ratio = Math.max(1, ratio);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 4 banners with a ratio of 50 give 200 positions.
        return adapter.getCount() * ratio;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 4 banners, position 9 shows banner 9 % 4 = 1.
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, position % adapter.getCount(), object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page after a data change, so a ratio
        // change leaves no pages at stale positions.
        return POSITION_NONE;
    }
}
