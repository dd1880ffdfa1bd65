package ai.welraro.android.sdk.image;

import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.sync.AsyncListener;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;

/**
 * Loads the SDK's images (Glide): a bitmap at once, off the main thread, or later to a listener.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Where the SDK's icon of the name is served. */
    public static String getImageUrl(String name) {
        return "https://assets.example/ic_" + name + ".png";
    }

    /** Shows the image in the view, with the placeholder until it has loaded. */
    public static void load(ImageView view, ImageRequest request) {
        RequestBuilder<Drawable> builder = Glide.with(view).load(request.url);
        if (request.placeholder != 0) {
            builder = builder.placeholder(request.placeholder);
        }
        apply(builder, request).into(view);
    }

    /** Hears whether an image shown in a view loaded. */
    public interface LoadCallback {

        void onSuccess();

        void onFailed();
    }

    /** Shows the image in the view and tells the callback whether it loaded. */
    public static void load(ImageView view, ImageRequest request, LoadCallback callback) {
        apply(Glide.with(view).load(request.url), request).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callback.onFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                callback.onSuccess();
                return false;
            }
        }).into(view);
    }

    private static <T> RequestBuilder<T> apply(RequestBuilder<T> builder, ImageRequest request) {
        if (request.diskCacheStrategy == ImageRequest.DiskCacheStrategy.SOURCE) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        if (request.transformation != null) {
            builder = builder.transform(request.transformation);
        }
        if (request.scaleType == ImageRequest.ScaleType.FIT_CENTER) {
            builder = builder.fitCenter();
        } else if (request.scaleType == ImageRequest.ScaleType.CENTER_CROP) {
            builder = builder.centerCrop();
        }
        if (request.width > 0 && request.height > 0) {
            builder = builder.override(request.width, request.height);
        }
        return builder;
    }

    /** The drawable's picture as a bitmap, drawn at its own size. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The image, or null when it can't be loaded; blocks the calling thread, so never call it on the main one. */
    public static Bitmap loadBitmap(Context context, ImageRequest request) {
        try {
            return apply(Glide.with(context.getApplicationContext()).asBitmap().load(request.url), request).submit().get();
        } catch (ExecutionException e) {
            AnalyticUtils.logException(e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** As loadBitmap; with the placeholder, an image that can't be loaded gives the placeholder instead. */
    public static Bitmap loadBitmap(Context context, ImageRequest request, boolean usePlaceholder) {
        Bitmap bitmap = loadBitmap(context, request);
        if (bitmap == null && usePlaceholder && request.placeholder != 0) {
            Drawable placeholder = context.getResources().getDrawable(request.placeholder, null);
            if (placeholder != null) {
                bitmap = drawableToBitmap(placeholder);
            }
        }
        return bitmap;
    }

    public static void loadBitmap(Context context, ImageRequest request, AsyncListener<Bitmap> listener) {
        SyncManager.execute(() -> loadBitmap(context, request), listener);
    }

    public static void loadDrawable(Context context, ImageRequest request, AsyncListener<Drawable> listener) {
        SyncManager.execute(() -> {
            Bitmap bitmap = loadBitmap(context, request);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        }, listener);
    }
}
