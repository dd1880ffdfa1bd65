package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link FormField} from the parcel that {@link FormField#writeToParcel} wrote. */
class FormFieldCreator implements Parcelable.Creator<FormField> {

    @Override
    public FormField createFromParcel(Parcel in) {
        return new FormField(in);
    }

    @Override
    public FormField[] newArray(int size) {
        return new FormField[size];
    }
}
