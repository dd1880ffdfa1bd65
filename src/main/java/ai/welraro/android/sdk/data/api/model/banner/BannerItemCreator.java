package ai.welraro.android.sdk.data.api.model.banner;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link BannerItem} from the parcel that {@link BannerItem#writeToParcel} wrote. */
class BannerItemCreator implements Parcelable.Creator<BannerItem> {

    @Override
    public BannerItem createFromParcel(Parcel in) {
        return new BannerItem(in);
    }

    @Override
    public BannerItem[] newArray(int size) {
        return new BannerItem[size];
    }
}
