package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link UrlBasedPayload} from the parcel that {@link UrlBasedPayload#writeToParcel} wrote. */
class UrlBasedPayloadCreator implements Parcelable.Creator<UrlBasedPayload> {

    @Override
    public UrlBasedPayload createFromParcel(Parcel in) {
        return new UrlBasedPayload(in);
    }

    @Override
    public UrlBasedPayload[] newArray(int size) {
        return new UrlBasedPayload[size];
    }
}
