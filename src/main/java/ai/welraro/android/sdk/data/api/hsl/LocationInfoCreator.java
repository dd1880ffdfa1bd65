package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link LocationInfo} from the parcel that {@link LocationInfo#writeToParcel} wrote. */
class LocationInfoCreator implements Parcelable.Creator<LocationInfo> {

    @Override
    public LocationInfo createFromParcel(Parcel in) {
        return new LocationInfo(in);
    }

    @Override
    public LocationInfo[] newArray(int size) {
        return new LocationInfo[size];
    }
}
