/*
 * Backs a pager of a restaurant's menu images, each cropped to fill its page. Tapping a page opens
 * the full-screen menu for all the urls, starting at the tapped position. That screen is opened
 * for a result, so whatever it returns reaches the hosting activity under request code 9999.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.image.ImageRequest;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A restaurant's menu, an image a page; a page tapped opens the menu full screen, whose order comes
 * back to the restaurant screen.
 */
class MenuPagerAdapter extends PagerAdapter {

    private final List<String> imageUrls;
    private final int layoutId;

    MenuPagerAdapter(List<String> imageUrls, int layoutId) {
        this.imageUrls = imageUrls;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = (ImageView) LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        // Center-crop scaling fills the page, cutting off whatever overflows.
        ImageLoader.load(page, new ImageRequest.Builder().url(imageUrls.get(position))
                .setScaleType(ImageRequest.ScaleType.CENTER_CROP).build());
        page.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), FullScreenMenuActivity.class);
            // The urls are copied into an ArrayList, the type putStringArrayListExtra requires.
            intent.putStringArrayListExtra("intent_extra_images_url_list", new ArrayList<>(imageUrls));
            // This is the position of the page being made, captured by the listener, so the
            // full-screen menu opens at the page that was tapped.
            intent.putExtra("intent_extra_key_position", position);
            ((Activity) view.getContext()).startActivityForResult(intent, 9999);
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        // Nothing is cached here, so removing the view is all that is needed.
        container.removeView((View) page);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        return view == page;
    }
}
