/*
 * Holds one banner record and moves it between three forms: fields filled from JSON through the
 * SerializedName keys, a database row read from a Cursor and written back through
 * getContentValues, and a Parcel for passing between Android components. The nested Actionable is
 * stored as a JSON string in the database column and as a nested Parcelable in a Parcel. Items are
 * compared and hashed by all eleven fields, so two items are equal only when every field,
 * including the nested Actionable, is equal.
 */
package ai.welraro.android.sdk.data.api.model.banner;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.api.hsl.Actionable;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@Keep
public class BannerItem implements Parcelable {

    /**
     * Used by the Android Parcelable mechanism to rebuild instances; it works together with
     * writeToParcel and the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BannerItem> CREATOR = new BannerItemCreator();
    private static final String WELCOME_BANNER = "Welcome Banner";
    private static final String GENERAL_BANNER = "General Banner";
    /**
     * Has no SerializedName, so Gson maps it from a JSON key of the same name; it is the only
     * field with a setter.
     */
    private int priority;
    @SerializedName("banner_active")
    private boolean bannerActive;

    @SerializedName("modified_at")
    private String modifiedAt;

    @SerializedName("banner_image")
    private String bannerImage;

    @SerializedName("banner_type")
    private int bannerType;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("business_id")
    private int businessId;

    @SerializedName("banner_id")
    private long bannerId;

    @SerializedName("via_name")
    private String viaName;

    @SerializedName("banner_name")
    private String bannerName;

    private Actionable actionables;

    public BannerItem() {
    }

    /**
     * Sets only the type; every other field keeps its Java default of 0, false or null.
     */
    public BannerItem(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * The column names match the keys written by getContentValues, and the actionables column
     * holds JSON that the shared Gson instance turns back into an Actionable.
     */
    public BannerItem(Cursor cursor) {
        Gson gson = JsonManager.getInstance().getGson();
        String actionablesString;

        actionablesString = cursor.getString(cursor.getColumnIndex("actionables"));
        this.priority = cursor.getInt(cursor.getColumnIndex("priority"));
        this.bannerImage = cursor.getString(cursor.getColumnIndex("banner_image"));
        this.bannerType = cursor.getInt(cursor.getColumnIndex("banner_type"));
        this.businessName = cursor.getString(cursor.getColumnIndex("business_name"));
        this.modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
        this.businessId = cursor.getInt(cursor.getColumnIndex("business_id"));
        this.bannerId = cursor.getLong(cursor.getColumnIndex("banner_id"));
        this.viaName = cursor.getString(cursor.getColumnIndex("via_name"));
        this.bannerName = cursor.getString(cursor.getColumnIndex("banner_name"));
        this.actionables = gson.fromJson(actionablesString, Actionable.class);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, including the second
     * businessName and businessId entries. Changing one order without the other shifts every later
     * read onto the wrong field.
     */
    protected BannerItem(Parcel in) {
        priority = in.readInt();
        bannerImage = in.readString();
        bannerType = in.readInt();
        businessName = in.readString();
        businessId = in.readInt();
        bannerId = in.readLong();
        viaName = in.readString();
        businessName = in.readString();
        businessId = in.readInt();
        bannerName = in.readString();
        modifiedAt = in.readString();
        actionables = in.readParcelable(Actionable.class.getClassLoader());
        bannerActive = in.readByte() != 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isBannerActive() {
        return bannerActive;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBusinessName() {
        return businessName;
    }

    public int getBusinessId() {
        return businessId;
    }

    public long getBannerId() {
        return bannerId;
    }

    public String getViaName() {
        return viaName;
    }

    public String getBannerName() {
        return this.bannerName;
    }

    public int getBannerType() {
        return this.bannerType;
    }

    public Actionable getActionables() {
        return this.actionables;
    }

    /**
     * Only type 0 counts as a welcome banner; any other value, such as 3 or -1, gives the general
     * name.
     */
    public String getBannerTypeName() {
        if (this.bannerType == 0) return WELCOME_BANNER;
        else return GENERAL_BANNER;
    }

    /**
     * Writes the same ten columns that the Cursor constructor reads, with actionables flattened to
     * a JSON string by the shared Gson instance.
     */
    public ContentValues getContentValues() {
        Gson gson = JsonManager.getInstance().getGson();
        String actionablesString = gson.toJson(actionables, Actionable.class);
        ContentValues values = new ContentValues();
        values.put("banner_id", this.bannerId);
        values.put("banner_name", this.bannerName);
        values.put("business_id", this.businessId);
        values.put("modified_at", this.modifiedAt);
        values.put("banner_image", this.bannerImage);
        values.put("actionables", actionablesString);
        values.put("business_name", this.businessName);
        values.put("via_name", this.viaName);
        values.put("priority", this.priority);
        values.put("banner_type", this.bannerType);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(bannerImage);
        dest.writeInt(bannerType);
        dest.writeString(businessName);
        dest.writeInt(businessId);
        dest.writeLong(bannerId);
        dest.writeString(viaName);
        dest.writeString(businessName);
        dest.writeInt(businessId);
        dest.writeString(bannerName);
        dest.writeString(modifiedAt);
        dest.writeParcelable(actionables, flags);
        // The flag is stored as one byte, 1 for true and 0 for false, and the constructor reads
        // any nonzero byte back as true.
        dest.writeByte((byte) (bannerActive ? 1 : 0));
    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields that equals compares, using the usual multiply-by-31
        // chain so that equal items always get the same hash. Null strings and a null Actionable
        // add 0.
        int result = priority;
        result = 31 * result + (bannerActive ? 1 : 0);
        result = 31 * result + (modifiedAt != null ? modifiedAt.hashCode() : 0);
        result = 31 * result + (bannerImage != null ? bannerImage.hashCode() : 0);
        result = 31 * result + bannerType;
        result = 31 * result + (viaName != null ? viaName.hashCode() : 0);
        result = 31 * result + (businessName != null ? businessName.hashCode() : 0);
        result = 31 * result + businessId;
        // Folds the 64-bit id into 32 bits by XORing its two halves; for example, bannerId
        // 4294967301 has high half 1 and low half 5, so it adds 4.
        result = 31 * result + (int) (bannerId ^ (bannerId >>> 32));
        result = 31 * result + (bannerName != null ? bannerName.hashCode() : 0);
        result = 31 * result + (actionables != null ? actionables.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a BannerItem.
        if (o == null || getClass() != o.getClass()) return false;

        BannerItem that = (BannerItem) o;

        if (priority != that.priority) return false;
        if (bannerActive != that.bannerActive) return false;
        if (bannerType != that.bannerType) return false;
        if (businessId != that.businessId) return false;
        if (bannerId != that.bannerId) return false;
        // Each nullable field counts as equal when both sides are null or both hold equal values.
        if (modifiedAt != null ? !modifiedAt.equals(that.modifiedAt) : that.modifiedAt != null)
            return false;
        if (bannerImage != null ? !bannerImage.equals(that.bannerImage) : that.bannerImage != null)
            return false;
        if (viaName != null ? !viaName.equals(that.viaName) : that.viaName != null) return false;
        if (businessName != null ? !businessName.equals(that.businessName) : that.businessName != null)
            return false;
        if (bannerName != null ? !bannerName.equals(that.bannerName) : that.bannerName != null)
            return false;
        return actionables != null ? actionables.equals(that.actionables) : that.actionables == null;

    }
}
