package ai.welraro.android.sdk.data.api.model.banner;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The banners of a smart action of type BANNERS.
 */
@Keep
public class BannerData implements BaseSmartActionData {

    private List<BannerItem> banners;

    public List<BannerItem> getBanners() {
        return banners;
    }
}
