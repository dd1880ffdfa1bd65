/*
 * Base payload plus a message string. Subclasses call super.writeToParcel and super(in) first, so
 * the message sits directly after the base fields in the Parcel.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class MessageBasedPayload extends BasePayload {

    String message;

    public String getMessage() {
        return message;
    }

    public MessageBasedPayload() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.message);
    }

    /**
     * Package-private constructor that subclass constructors such as LocationBasedPayload's call.
     * It passes id and type to BasePayload.
     */
    MessageBasedPayload(String message, String id, String type) {
        super(id, type);
        this.message = message;
    }

    protected MessageBasedPayload(Parcel in) {
        super(in);
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MessageBasedPayload> CREATOR = new MessageBasedPayloadCreator();
}
