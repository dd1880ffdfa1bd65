/*
 * A Glide bitmap transformation that paints every pixel of an image in one colour while keeping
 * each pixel's alpha, so an icon's outline survives the tint. Instances are made only through
 * create, from a colour resource. Equality, hash and disk-cache key all derive from that colour
 * alone, so Glide treats two tints of the same colour as the same transformation.
 */
package ai.welraro.android.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Tints an image with one colour, keeping its shape (its alpha).
 */
public final class ImageTint extends BitmapTransformation {

    private final int color;

    private ImageTint(int color) {
        this.color = color;
    }

    /** A tint with the colour of this colour resource. */
    public static Transformation<Bitmap> create(Context context, int colorRes) {
        return new ImageTint(context.getColor(colorRes));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the input's own size; outWidth and outHeight play no part in it.
        Bitmap tinted = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and takes its colour from the filter.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(toTransform, 0, 0, paint);
        return tinted;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("ImageTint" + color).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageTint && ((ImageTint) other).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}
