package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link MessageBasedPayload} from the parcel that {@link MessageBasedPayload#writeToParcel} wrote. */
class MessageBasedPayloadCreator implements Parcelable.Creator<MessageBasedPayload> {

    @Override
    public MessageBasedPayload createFromParcel(Parcel in) {
        return new MessageBasedPayload(in);
    }

    @Override
    public MessageBasedPayload[] newArray(int size) {
        return new MessageBasedPayload[size];
    }
}
