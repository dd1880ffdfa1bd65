package ai.welraro.android.sdk.data.api.model.banner;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * This class is specific implementation of {@link BaseSmartActionModel}
 */
@Keep
public class BannerModel extends BaseSmartActionModel<BannerData> {
}
