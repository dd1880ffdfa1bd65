/*
 * Common fields for actionable payloads: message text, smart action name, link and via name.
 * Subclasses add their own fields and extend the Parcel format by writing these base fields first
 * and then appending theirs. Their Parcel constructors call the one here before reading their own
 * fields.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BasePayload implements Parcelable {

    @SerializedName("gogo_message")
    protected String gogoMessage;

    @SerializedName("athena_smart_action")
    protected String athenaSmartAction;

    protected String link;

    @SerializedName("via_name")
    protected String viaName;

    public BasePayload() {
    }

    public String getAthenaSmartAction() {
        return athenaSmartAction;
    }

    public String getGogoMessage() {
        return gogoMessage;
    }

    public String getLink() {
        return link;
    }

    public String getViaName() {
        return viaName;
    }

    /**
     * Used by subclass constructors such as IdBasedPayload's. viaName and athenaSmartAction stay
     * null.
     */
    BasePayload(String gogoMessage, String link) {
        this.gogoMessage = gogoMessage;
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base part of the parcel format: gogoMessage, link and viaName in this order. The Parcel
        // constructor below reads them back, and subclasses that call super read them first.
        dest.writeString(this.gogoMessage);
        dest.writeString(this.link);
        dest.writeString(this.viaName);
    }

    protected BasePayload(Parcel in) {
        this.gogoMessage = in.readString();
        this.link = in.readString();
        this.viaName = in.readString();
    }

    public static final Parcelable.Creator<BasePayload> CREATOR = new BasePayloadCreator();
}
