/*
 * Describes a form and its list of FormFieldModel entries, built either from a database row plus a
 * separately loaded field list, or from a Parcel. writeToParcel and the Parcel constructor share
 * one field order, and the nested fields travel through FormFieldModel's own parcel format.
 */
package ai.welraro.android.sdk.data.local.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FormModel implements Parcelable {

    public static final Creator<FormModel> CREATOR = new FormModelCreator();
    private boolean active;
    @SerializedName("auto_open") private boolean autoOpen;
    @SerializedName("created_at") private String createdAt;
    private int id;
    @SerializedName("modified_at") private String modifiedAt;
    private String title;
    private String subtitle;
    private List<FormFieldModel> fields;
    /**
     * The field list is passed in rather than read from the cursor, so the caller loads it
     * separately. It is stored as the same list object, so getFields returns that instance and not
     * a copy. active and autoOpen are true only when the column holds exactly 1.
     */
    public FormModel(Cursor cursor, List<FormFieldModel> formFields) {
        active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
        autoOpen = cursor.getInt(cursor.getColumnIndex("auto_open")) == 1;
        createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        id = cursor.getInt(cursor.getColumnIndex("id"));
        modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
        fields = formFields;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<FormFieldModel> getFields() {
        return fields;
    }

    public int getId() {
        return id;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below; the booleans go as single bytes, 1
        // or 0.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(createdAt);
        dest.writeString(modifiedAt);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeByte(autoOpen ? (byte) 1 : (byte) 0);
        // Each element is written with FormFieldModel.writeToParcel; a null list is written as a
        // marker, and createTypedArrayList then returns null.
        dest.writeTypedList(fields);
    }

    protected FormModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        createdAt = in.readString();
        modifiedAt = in.readString();
        active = in.readByte() != 0;
        autoOpen = in.readByte() != 0;
        // Rebuilds each field through FormFieldModel.CREATOR, so the list comes back as a new
        // ArrayList.
        fields = in.createTypedArrayList(FormFieldModel.CREATOR);
    }
}
