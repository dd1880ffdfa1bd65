/*
 * Backs a pager of full-screen images, one for each url. Each page is inflated from the given
 * layout, added to the container and starts loading its url when the pager makes it. Live pages
 * are kept by position, so the page now shown can be looked up for saving or sharing.
 */
package ai.welraro.android.sdk.details;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One full-screen image a page, each loaded as its page is made.
 */
class ImagePagerAdapter extends PagerAdapter {

    private final List<String> imageUrls;
    private final int layoutId;
    /**
     * Only the pages the pager currently holds, keyed by position. A page leaves this map in
     * destroyItem, so a look-up for a page scrolled out of range gives null.
     */
    private final SparseArray<FullScreenImageLayout> pages = new SparseArray<>();

    ImagePagerAdapter(List<String> imageUrls, int layoutId) {
        this.imageUrls = imageUrls;
        this.layoutId = layoutId;
    }

    /** The page at the position while it is made, else null. */
    FullScreenImageLayout getItem(int position) {
        return pages.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FullScreenImageLayout page = (FullScreenImageLayout) LayoutInflater.from(container.getContext())
                .inflate(layoutId, container, false);
        container.addView(page);
        // The page is in the container before its image starts loading.
        page.loadImage(imageUrls.get(position));
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
        // The page is dropped here, so getItem stops returning it once the pager has let it go.
        pages.remove(position);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        // Each page is its own key object, so the pager matches a view to its page by identity.
        return view == page;
    }
}
