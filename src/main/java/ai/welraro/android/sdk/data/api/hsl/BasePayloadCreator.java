package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link BasePayload} from the parcel that {@link BasePayload#writeToParcel} wrote. */
class BasePayloadCreator implements Parcelable.Creator<BasePayload> {

    @Override
    public BasePayload createFromParcel(Parcel in) {
        return new BasePayload(in);
    }

    @Override
    public BasePayload[] newArray(int size) {
        return new BasePayload[size];
    }
}
