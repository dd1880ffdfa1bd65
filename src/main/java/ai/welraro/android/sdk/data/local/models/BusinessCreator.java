package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link Business} from the parcel that {@link Business#writeToParcel} wrote. */
class BusinessCreator implements Parcelable.Creator<Business> {

    @Override
    public Business createFromParcel(Parcel in) {
        return new Business(in);
    }

    @Override
    public Business[] newArray(int size) {
        return new Business[size];
    }
}
