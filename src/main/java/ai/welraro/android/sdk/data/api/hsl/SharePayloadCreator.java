package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link SharePayload} from the parcel that {@link SharePayload#writeToParcel} wrote. */
class SharePayloadCreator implements Parcelable.Creator<SharePayload> {

    @Override
    public SharePayload createFromParcel(Parcel in) {
        return new SharePayload(in);
    }

    @Override
    public SharePayload[] newArray(int size) {
        return new SharePayload[size];
    }
}
