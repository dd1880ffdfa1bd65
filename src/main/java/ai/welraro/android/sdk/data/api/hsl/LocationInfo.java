/*
 * Describes one location entry: latitude and longitude key names, a description text, an
 * actionable text and an int index. Gson fills the four strings from snake_case keys. Because
 * index has no SerializedName, Gson maps it from a JSON key named index. The Parcel write and read
 * use the same five-field order.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LocationInfo implements Parcelable {

    @SerializedName("lat_key")
    String latitudeKey;

    @SerializedName("lng_key")
    String longitudeKey;

    @SerializedName("description_text")
    String descriptionText;

    @SerializedName("actionable_text")
    String actionableText;

    public LocationInfo() {

    }

    public String getActionableText() {
        return actionableText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getIndex() {
        return index;
    }

    public String getLatitudeKey() {
        return latitudeKey;
    }

    public String getLongitudeKey() {
        return longitudeKey;
    }

    /**
     * Stays 0 when the JSON has no index key, since Gson leaves absent fields at their defaults.
     */
    int index;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.latitudeKey);
        dest.writeString(this.longitudeKey);
        dest.writeString(this.descriptionText);
        dest.writeString(this.actionableText);
        dest.writeInt(this.index);
    }

    LocationInfo(String latitudeKey, String longitudeKey, String descriptionText, String actionableText, int index) {
        this.latitudeKey = latitudeKey;
        this.longitudeKey = longitudeKey;
        this.descriptionText = descriptionText;
        this.actionableText = actionableText;
        this.index = index;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then the int. Reordering
     * either side would shift every field after the change.
     */
    protected LocationInfo(Parcel in) {
        this.latitudeKey = in.readString();
        this.longitudeKey = in.readString();
        this.descriptionText = in.readString();
        this.actionableText = in.readString();
        this.index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationInfo> CREATOR = new LocationInfoCreator();
}
