/*
 * Payload that adds an integer gogo_message_type to the base fields and appends it after them in
 * the parcel.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LaunchBotPayload extends BasePayload {

    /**
     * Stays 0 when the JSON lacks the key.
     */
    @SerializedName("gogo_message_type")
    int gogoMessageType;

    /**
     * Base fields are read first, matching writeToParcel, which writes the type after them.
     */
    protected LaunchBotPayload(Parcel in) {
        super(in);
        gogoMessageType = in.readInt();
    }

    public static final Parcelable.Creator<LaunchBotPayload> CREATOR = new LaunchBotPayloadCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(gogoMessageType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGogoMessageType() {
        return gogoMessageType;
    }
}
