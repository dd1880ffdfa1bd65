package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link ShoppingDefaultPayload} from the parcel that {@link ShoppingDefaultPayload#writeToParcel} wrote. */
class ShoppingDefaultPayloadCreator implements Parcelable.Creator<ShoppingDefaultPayload> {

    @Override
    public ShoppingDefaultPayload createFromParcel(Parcel in) {
        return new ShoppingDefaultPayload(in);
    }

    @Override
    public ShoppingDefaultPayload[] newArray(int size) {
        return new ShoppingDefaultPayload[size];
    }
}
