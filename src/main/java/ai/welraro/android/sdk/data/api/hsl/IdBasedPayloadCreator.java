package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link IdBasedPayload} from the parcel that {@link IdBasedPayload#writeToParcel} wrote. */
class IdBasedPayloadCreator implements Parcelable.Creator<IdBasedPayload> {

    @Override
    public IdBasedPayload createFromParcel(Parcel in) {
        return new IdBasedPayload(in);
    }

    @Override
    public IdBasedPayload[] newArray(int size) {
        return new IdBasedPayload[size];
    }
}
