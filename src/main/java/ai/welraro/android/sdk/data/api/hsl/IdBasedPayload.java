/*
 * Payload that adds a single id string to the base fields, both when parsed from JSON and when
 * parcelled after them.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class IdBasedPayload extends BasePayload {

    String id;

    public IdBasedPayload() {
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Prints only the id, not the base fields.
        return "IdBasedPayload{" +
                "id=" + id +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
    }

    /**
     * Sets the message and link through the base constructor, and viaName stays null.
     */
    IdBasedPayload(String id, String gogoMessage, String link) {
        super(gogoMessage, link);
        this.id = id;
    }

    protected IdBasedPayload(Parcel in) {
        super(in);
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IdBasedPayload> CREATOR = new IdBasedPayloadCreator();
}
