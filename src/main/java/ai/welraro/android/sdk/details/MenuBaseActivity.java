package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.share.ShareUtils;

import android.net.Uri;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A pager of full-screen images; the one shown can be saved to the device or shared.
 */
public abstract class MenuBaseActivity extends SdkBaseActivity {

    protected ViewPager viewPager;
    ImagePagerAdapter adapter;
    /** The pager's pages when they are not the full-screen images. */
    PagerAdapter menuAdapter;
    protected List<String> imageUrls;
    protected int currentIndex;

    /** Shows the image at the position, the pager's adapter set on first use. */
    protected void showPage(int position) {
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(menuAdapter != null ? menuAdapter : adapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    currentIndex = page;
                    onMenuUpdated();
                }
            });
        }
        viewPager.setCurrentItem(position);
    }

    /** The image shown changed. */
    protected void onMenuUpdated() {
    }

    protected void downloadImage() {
        saveCurrentImage();
    }

    protected void shareImage() {
        Uri uri = saveCurrentImage();
        if (uri != null) {
            ShareUtils.shareImage(this, uri);
        }
    }

    /** The image shown, saved to the device, or null while it loads. */
    private Uri saveCurrentImage() {
        FullScreenImageLayout page = adapter == null ? null : adapter.getItem(viewPager.getCurrentItem());
        if (page == null || page.getBitmap() == null) {
            return null;
        }
        Uri uri = WelraroUtils.createAndReturnImageUri(this, page.getBitmap());
        if (uri != null) {
            WelraroUtils.saveFileToDevice(this, uri);
        }
        return uri;
    }
}
