/*
 * Holds the carousel payload that Gson fills from JSON: a list of items, an optional top caption,
 * a width name and an image aspect ratio. The ratio and width are kept as strings and are returned
 * through getters.
 */
package ai.welraro.android.sdk.data.api.model.carousel;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * This class is specific implementation of {@link BaseSmartActionData}, it wraps {@link CarouselItem}
 */
@Keep
public class CarouselData implements BaseSmartActionData {

    public static final String THIN = "THIN";
    public static final String MEDIUM = "MEDIUM";
    public static final String BIG = "BIG";
    public static final String FAT = "FAT";
    /**
     * Holds 16:9 as a decimal string, which is 16 divided by 9 rounded to two places.
     */
    public static final String RATIO_16_9 = "1.78";
    public static final String RATIO_FROM_IMAGE = "-1";

    List<CarouselItem> items;

    @SerializedName("top_caption")
    String topCaption;

    String width;

    @SerializedName("image_aspect_ratio")
    String imageAspectRatio;

    /**
     * Has source retention only, so it limits which strings may be passed to annotated places at
     * compile time and leaves no trace at runtime.
     */
    @Keep
    @StringDef({THIN, MEDIUM, BIG, FAT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CarouselItemType {
    }

    public List<CarouselItem> getCarouselItems() {
        return items;
    }

    public String getTopCaption() {
        return topCaption;
    }

    public String getWidth() {
        // When the JSON has no width, this returns THIN, so callers never get null here.
        return width == null ? THIN : width;
    }

    public String getImageAspectRatio() {
        return imageAspectRatio;
    }
}
