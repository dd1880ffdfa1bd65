package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link LocationsBasedPayload} from the parcel that {@link LocationsBasedPayload#writeToParcel} wrote. */
class LocationsBasedPayloadCreator implements Parcelable.Creator<LocationsBasedPayload> {

    @Override
    public LocationsBasedPayload createFromParcel(Parcel in) {
        return new LocationsBasedPayload(in);
    }

    @Override
    public LocationsBasedPayload[] newArray(int size) {
        return new LocationsBasedPayload[size];
    }
}
