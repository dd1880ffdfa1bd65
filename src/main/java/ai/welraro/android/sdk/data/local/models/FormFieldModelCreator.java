package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link FormFieldModel} from the parcel that {@link FormFieldModel#writeToParcel} wrote. */
class FormFieldModelCreator implements Parcelable.Creator<FormFieldModel> {

    @Override
    public FormFieldModel createFromParcel(Parcel in) {
        return new FormFieldModel(in);
    }

    @Override
    public FormFieldModel[] newArray(int size) {
        return new FormFieldModel[size];
    }
}
