package ai.welraro.android.sdk.data.api.model.carousel;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * A smart action of type CAROUSEL: cards the user swipes through.
 */
@Keep
public class CarouselModel extends BaseSmartActionModel<CarouselData> {
}
