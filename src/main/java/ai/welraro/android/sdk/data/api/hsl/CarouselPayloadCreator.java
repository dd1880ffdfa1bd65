package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link CarouselPayload} from the parcel that {@link CarouselPayload#writeToParcel} wrote. */
class CarouselPayloadCreator implements Parcelable.Creator<CarouselPayload> {

    @Override
    public CarouselPayload createFromParcel(Parcel in) {
        return new CarouselPayload(in);
    }

    @Override
    public CarouselPayload[] newArray(int size) {
        return new CarouselPayload[size];
    }
}
