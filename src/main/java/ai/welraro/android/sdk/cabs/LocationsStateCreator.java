package ai.welraro.android.sdk.cabs;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link LocationsState} from the parcel that {@link LocationsState#writeToParcel} wrote. */
class LocationsStateCreator implements Parcelable.Creator<LocationsState> {

    @Override
    public LocationsState createFromParcel(Parcel in) {
        return new LocationsState(in);
    }

    @Override
    public LocationsState[] newArray(int size) {
        return new LocationsState[size];
    }
}
