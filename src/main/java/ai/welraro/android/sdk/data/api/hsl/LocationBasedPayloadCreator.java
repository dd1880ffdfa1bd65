package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link LocationBasedPayload} from the parcel that {@link LocationBasedPayload#writeToParcel} wrote. */
class LocationBasedPayloadCreator implements Parcelable.Creator<LocationBasedPayload> {

    @Override
    public LocationBasedPayload createFromParcel(Parcel in) {
        return new LocationBasedPayload(in);
    }

    @Override
    public LocationBasedPayload[] newArray(int size) {
        return new LocationBasedPayload[size];
    }
}
