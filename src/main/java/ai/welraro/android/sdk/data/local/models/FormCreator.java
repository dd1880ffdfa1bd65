package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link Form} from the parcel that {@link Form#writeToParcel} wrote. */
class FormCreator implements Parcelable.Creator<Form> {

    @Override
    public Form createFromParcel(Parcel in) {
        return new Form(in);
    }

    @Override
    public Form[] newArray(int size) {
        return new Form[size];
    }
}
