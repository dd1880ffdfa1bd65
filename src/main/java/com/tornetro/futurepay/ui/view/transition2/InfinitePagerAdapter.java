/*
 * Wraps another PagerAdapter so a ViewPager can scroll its pages as if they repeated without end.
 * While looping, the reported count is the real count times loopMultiplier, and each virtual
 * position is reduced modulo the real count before it reaches the wrapped adapter. Pages can also
 * be made narrower than the screen by putting each page in a RelativeLayout sized from
 * pageWidthRatio. Observers, saved state and page width go straight to the wrapped adapter. A
 * LoopListener hears when looping first takes effect and when it is switched off.
 */
package com.tornetro.futurepay.ui.view.transition2;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {
    private PagerAdapter wrappedAdapter;
    private boolean infiniteLoop;
    /**
     * The default is 400, so 5 real pages appear as 2000 positions while looping.
     */
    private int loopMultiplier;
    /**
     * This is set after the first finishUpdate and never cleared, so onLoopReady fires at most
     * once.
     */
    private boolean loopNotified;
    private float pageWidthRatio = Float.NaN;
    private int screenWidth;
    private LoopListener loopListener;
    /**
     * Maps a real page index to the container child showing it; instantiateItem fills it and
     * destroyItem clears it, and getViewAt reads it.
     */
    private SparseArray positionViews = new SparseArray();

    public InfinitePagerAdapter(PagerAdapter adapter) {
        wrappedAdapter = adapter;
        loopMultiplier = 400;
    }

    @Override
    public android.os.Parcelable saveState() {
        return wrappedAdapter.saveState();
    }

    @Override
    public int getItemPosition(Object object) {
        return wrappedAdapter.getItemPosition(object);
    }

    public View getViewAt(int pos) {
        return (View) positionViews.get(pos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With 5 real pages, virtual position 7 becomes 2; the zero check keeps an empty wrapped
        // adapter from causing a division by zero.
        if (infiniteLoop)
            if (wrappedAdapter.getCount() != 0)
                position = position % wrappedAdapter.getCount();
        // A partial-width page was returned as a RelativeLayout holder, so its real view is taken
        // out and handed to the wrapped adapter instead of the holder.
        if (isPartialWidth() && object instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) object;
            View view = rl.getChildAt(0);
            rl.removeAllViews();
            wrappedAdapter.destroyItem(container, position, view);
        } else wrappedAdapter.destroyItem(container, position, object);
        positionViews.remove(position);
    }

    @Override
    public int getCount() {
        // For example, 3 real pages give 1200 positions while looping with the default multiplier,
        // and 3 when not looping.
        return infiniteLoop ? wrappedAdapter.getCount()==0?0:wrappedAdapter.getCount() * loopMultiplier : wrappedAdapter.getCount();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        wrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public float getPageWidth(int position) {
        return wrappedAdapter.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (infiniteLoop)
            if (wrappedAdapter.getCount() != 0)
                position = position % wrappedAdapter.getCount();
        Object object = wrappedAdapter.instantiateItem(container, position);
        View view = null;
        if (object instanceof View)
            view = (View) object;
        if (object instanceof RecyclerView.ViewHolder)
            view = ((RecyclerView.ViewHolder) object).itemView;
        // Scans the container for the child the wrapped adapter recognizes as this page, keyed by
        // real index for getViewAt.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (this.isViewFromObject(childView, object)) {
                positionViews.put(position, childView);
                break;
            }
        }

        if (isPartialWidth()) {
            if (screenWidth == 0) {
                DisplayMetrics dm = container.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
            }
            RelativeLayout rl = new RelativeLayout(container.getContext());
            if (view.getLayoutParams() != null) {
                // The width is the screen width times the ratio, so 1080 px at 0.8 gives 864 px,
                // with full parent height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenWidth * pageWidthRatio), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
            }
            // The page moves out of the container into the holder, and the pager then tracks the
            // holder as this position's object.
            container.removeView(view);
            rl.addView(view);
            container.addView(rl);
            return rl;
        }
        return object;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrappedAdapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // This fires only when looping has made the count larger than the real page count, and
        // only before the first update has finished.
        if (!loopNotified && wrappedAdapter.getCount() > 0 && this.getCount() > wrappedAdapter.getCount()) {
            loopListener.onLoopReady();
        }
        loopNotified = true;
        wrappedAdapter.finishUpdate(container);
    }

    public void setPageWidthRatio(float ratio) {
        this.pageWidthRatio = ratio;
    }

    public boolean isPartialWidth() {
        // Only a ratio that is set and below 1, such as 0.8, counts; NaN, or 1 and above, means
        // full-width pages.
        return !Float.isNaN(pageWidthRatio) && !(pageWidthRatio >= 1);
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
        wrappedAdapter.restoreState(state, loader);
    }

    public void setLoopListener(LoopListener l) {
        this.loopListener = l;
    }


    public void setInfiniteLoop(boolean isInfinite) {
        this.infiniteLoop = isInfinite;
        // Notifying first makes the pager take the new count before the listener hears that
        // looping stopped.
        this.notifyDataSetChanged();
        if(!isInfinite)
            loopListener.onLoopDisabled();
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The virtual position is mapped to a real one whether or not looping is on; positions
        // outside the loop are already below the count, so the modulo leaves them unchanged.
        int virtualPosition = position % wrappedAdapter.getCount();
        return wrappedAdapter.getPageTitle(virtualPosition);
    }

    public PagerAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public int getWrappedCount() {
        return wrappedAdapter.getCount();
    }

    public boolean isViewFromObject(View view, Object o) {
        return wrappedAdapter.isViewFromObject(view, o);
    }

    public interface LoopListener {
        void onLoopReady();
        void onLoopDisabled();
    }

    public void setLoopMultiplier(int loopMultiplier) {
        this.loopMultiplier = loopMultiplier;
    }

}
