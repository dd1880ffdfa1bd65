package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link FormModel} from the parcel that {@link FormModel#writeToParcel} wrote. */
class FormModelCreator implements Parcelable.Creator<FormModel> {

    @Override
    public FormModel createFromParcel(Parcel in) {
        return new FormModel(in);
    }

    @Override
    public FormModel[] newArray(int size) {
        return new FormModel[size];
    }
}
