package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link Actionable} from the parcel that {@link Actionable#writeToParcel} wrote. */
class ActionableCreator implements Parcelable.Creator<Actionable> {

    @Override
    public Actionable createFromParcel(Parcel in) {
        return new Actionable(in);
    }

    @Override
    public Actionable[] newArray(int size) {
        return new Actionable[size];
    }
}
