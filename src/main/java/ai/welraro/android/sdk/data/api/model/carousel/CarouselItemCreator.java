package ai.welraro.android.sdk.data.api.model.carousel;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link CarouselItem} from the parcel that {@link CarouselItem#writeToParcel} wrote. */
class CarouselItemCreator implements Parcelable.Creator<CarouselItem> {

    @Override
    public CarouselItem createFromParcel(Parcel in) {
        return new CarouselItem(in);
    }

    @Override
    public CarouselItem[] newArray(int size) {
        return new CarouselItem[size];
    }
}
