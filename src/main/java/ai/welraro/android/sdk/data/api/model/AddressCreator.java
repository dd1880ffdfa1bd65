package ai.welraro.android.sdk.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link Address} from the parcel that {@link Address#writeToParcel} wrote. */
class AddressCreator implements Parcelable.Creator<Address> {

    @Override
    public Address createFromParcel(Parcel in) {
        return new Address(in);
    }

    @Override
    public Address[] newArray(int size) {
        return new Address[size];
    }
}
