/*
 * Shows one image loaded from a URL with a progress spinner, and hands out the displayed image as
 * a bitmap for sharing. The child views are looked up in onFinishInflate, so loadImage must only
 * be called after inflation. loadImage marks the page as loading and passes this layout to a
 * LoadCallback for the result.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.DrawableRes;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class FullScreenImageLayout extends RelativeLayout {

    ImageView image;
    ProgressBar progressBar;
    LinearLayout errorViewHolder;
    /**
     * loadImage sets this to true; nothing in this class sets it back.
     */
    boolean loading = false;

    public FullScreenImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        // While loading, callers get null plus a toast, and should treat null as nothing to share
        // yet.
        if (isLoading()) {
            Toast.makeText(getContext(), WelraroResources.image_downloading, Toast.LENGTH_SHORT).show();
            return null;
        }
        return ImageLoader.drawableToBitmap(image.getDrawable());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(IdRes.fullscreen_image);
        errorViewHolder = findViewById(IdRes.linearLayout_error_view_holder);
        progressBar = findViewById(IdRes.progress_fullscreen);
    }

    public void loadImage(final String url) {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the image's space in the layout while the spinner
        // shows.
        image.setVisibility(View.INVISIBLE);
        ImageRequest imRequest = new ImageRequest.Builder()
                .setUrl(url)
                .setScaleType(ImageRequest.ScaleType.FIT_CENTER)
                .setPlaceholder(DrawableRes.img_placeholder)
                .build();

        ImageLoader.load(image, imRequest, new LoadCallback(this));
    }

    public boolean isLoading() {
        return loading;
    }
}
