/*
 * Message payload extended with the names of a latitude key and a longitude key. Gson fills them
 * from lat_key and lng_key, or the package-private constructor sets them. Both are parcelled after
 * the message fields.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LocationBasedPayload extends MessageBasedPayload {

    @SerializedName("lat_key")
    String latKey;

    @SerializedName("lng_key")
    String lngKey;

    public LocationBasedPayload() {

    }

    public String getLatKey() {
        return latKey;
    }

    public String getLngKey() {
        return lngKey;
    }

    public void setLatKey(String latKey) {
        this.latKey = latKey;
    }

    public void setLngKey(String lngKey) {
        this.lngKey = lngKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first. The Parcel constructor reads them back in the same order, so
        // latKey and then lngKey must stay last and in this sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.latKey);
        dest.writeString(this.lngKey);
    }

    /**
     * Forwards message, id and type up the chain before it sets the two key names.
     */
    LocationBasedPayload(String message, String id, String type, String latKey, String lngKey) {
        super(message, id, type);
        this.latKey = latKey;
        this.lngKey = lngKey;
    }

    protected LocationBasedPayload(Parcel in) {
        super(in);
        this.latKey = in.readString();
        this.lngKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationBasedPayload> CREATOR = new LocationBasedPayloadCreator();

}
