package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link BusinessBasedPayload} from the parcel that {@link BusinessBasedPayload#writeToParcel} wrote. */
class BusinessBasedPayloadCreator implements Parcelable.Creator<BusinessBasedPayload> {

    @Override
    public BusinessBasedPayload createFromParcel(Parcel in) {
        return new BusinessBasedPayload(in);
    }

    @Override
    public BusinessBasedPayload[] newArray(int size) {
        return new BusinessBasedPayload[size];
    }
}
