/*
 * Holds the options for one image load, gathered by the Builder and then fixed, as every field is
 * final and set only in the private constructor. The fields are package-private so the loader in
 * this package reads them straight off the request. Options never set keep Java's defaults: a null
 * url, strategy, transformation and scale type, and a zero placeholder, width and height.
 */
package ai.welraro.android.sdk.image;

import com.bumptech.glide.load.Transformation;

import android.graphics.Bitmap;

/**
 * What to load: the image's url, its placeholder, how it is cached, how it is changed, scaled and sized.
 */
public final class ImageRequest {

    /**
     * SOURCE is the only strategy here; the loader turns it into Glide's DATA disk caching, and a
     * null strategy leaves Glide's own default in place.
     */
    public enum DiskCacheStrategy {
        SOURCE
    }

    public enum ScaleType {
        FIT_CENTER, CENTER_CROP
    }

    final String url;
    final int placeholder;
    final DiskCacheStrategy diskCacheStrategy;
    final Transformation<Bitmap> transformation;
    final int width;
    final int height;
    final ScaleType scaleType;

    private ImageRequest(Builder builder) {
        url = builder.url;
        placeholder = builder.placeholder;
        diskCacheStrategy = builder.diskCacheStrategy;
        transformation = builder.transformation;
        width = builder.width;
        height = builder.height;
        scaleType = builder.scaleType;
    }

    public static final class Builder {

        private String url;
        private int placeholder;
        private DiskCacheStrategy diskCacheStrategy;
        private Transformation<Bitmap> transformation;
        private int width;
        private int height;
        private ScaleType scaleType;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * setUrl and load only forward to url, so whichever of the three is called last sets the
         * url.
         */
        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder load(String url) {
            return url(url);
        }

        /**
         * Zero, the default, means no placeholder, because the loader checks for a non-zero id
         * before applying one.
         */
        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            return diskCacheStrategy(diskCacheStrategy);
        }

        public Builder setTransformation(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /** The size, in pixels, the image is loaded at. */
        public Builder size(int width, int height) {
            // The loader applies the size only when both values are above zero, so size(0, 200)
            // loads at Glide's own size.
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
