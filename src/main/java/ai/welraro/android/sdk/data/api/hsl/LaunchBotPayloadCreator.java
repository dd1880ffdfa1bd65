package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link LaunchBotPayload} from the parcel that {@link LaunchBotPayload#writeToParcel} wrote. */
class LaunchBotPayloadCreator implements Parcelable.Creator<LaunchBotPayload> {

    @Override
    public LaunchBotPayload createFromParcel(Parcel in) {
        return new LaunchBotPayload(in);
    }

    @Override
    public LaunchBotPayload[] newArray(int size) {
        return new LaunchBotPayload[size];
    }
}
