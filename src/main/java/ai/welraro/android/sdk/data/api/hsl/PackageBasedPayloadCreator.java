package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link PackageBasedPayload} from the parcel that {@link PackageBasedPayload#writeToParcel} wrote. */
class PackageBasedPayloadCreator implements Parcelable.Creator<PackageBasedPayload> {

    @Override
    public PackageBasedPayload createFromParcel(Parcel in) {
        return new PackageBasedPayload(in);
    }

    @Override
    public PackageBasedPayload[] newArray(int size) {
        return new PackageBasedPayload[size];
    }
}
