/*
 * Bundles a form's FormModel with its list of FormField entries and parcels both. The model is
 * written as a Parcelable and the fields as a typed list, which the Parcel constructor reads back
 * in the same order.
 */
package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Form implements Parcelable {
    final FormModel formModel;
    final List<FormField> fields;


    public Form(FormModel formModel, List<FormField> fields) {
        this.formModel = formModel;
        this.fields = fields;
    }

    public FormModel getModel() {
        return formModel;
    }

    public List<FormField> getFields() {
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.formModel, flags);
        dest.writeTypedList(this.fields);
    }

    protected Form(Parcel in) {
        this.formModel = in.readParcelable(FormModel.class.getClassLoader());
        // Fields are rebuilt through FormField.CREATOR, matching the writeTypedList call above.
        this.fields = in.createTypedArrayList(FormField.CREATOR);
    }

    public static final Creator<Form> CREATOR = new FormCreator();
}
