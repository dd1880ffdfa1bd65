package ai.welraro.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link SignUpData} from the parcel that {@link SignUpData#writeToParcel} wrote. */
class SignUpDataCreator implements Parcelable.Creator<SignUpData> {

    @Override
    public SignUpData createFromParcel(Parcel in) {
        return new SignUpData(in);
    }

    @Override
    public SignUpData[] newArray(int size) {
        return new SignUpData[size];
    }
}
