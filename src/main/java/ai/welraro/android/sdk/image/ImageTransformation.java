package ai.welraro.android.sdk.image;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Crops an image to fill the size it is loaded at, as a notification's square large icon.
 */
public class ImageTransformation extends CenterCrop {
}
