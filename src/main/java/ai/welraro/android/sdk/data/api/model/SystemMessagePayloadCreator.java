package ai.welraro.android.sdk.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link SystemMessagePayload} from the parcel that {@link SystemMessagePayload#writeToParcel} wrote. */
class SystemMessagePayloadCreator implements Parcelable.Creator<SystemMessagePayload> {

    @Override
    public SystemMessagePayload createFromParcel(Parcel in) {
        return new SystemMessagePayload(in);
    }

    @Override
    public SystemMessagePayload[] newArray(int size) {
        return new SystemMessagePayload[size];
    }
}
