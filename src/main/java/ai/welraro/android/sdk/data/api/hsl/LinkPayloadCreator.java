package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link LinkPayload} from the parcel that {@link LinkPayload#writeToParcel} wrote. */
class LinkPayloadCreator implements Parcelable.Creator<LinkPayload> {

    @Override
    public LinkPayload createFromParcel(Parcel in) {
        return new LinkPayload(in);
    }

    @Override
    public LinkPayload[] newArray(int size) {
        return new LinkPayload[size];
    }
}
