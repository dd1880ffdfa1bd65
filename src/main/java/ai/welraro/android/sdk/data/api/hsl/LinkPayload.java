/*
 * Payload that adds a boolean launch_inapp flag, read by Gson, to the URL-based payload. The flag
 * travels through a Parcel after the fields the superclass writes.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LinkPayload extends UrlBasedPayload {

    @SerializedName("launch_inapp")
    private boolean launchInApp;

    public boolean isLaunchInApp() {
        return launchInApp;
    }

    protected LinkPayload(Parcel in) {
        super(in);
        // Reads back the int that writeToParcel writes, so any value other than 1 decodes as
        // false. This read must follow super(in) so that it lines up with the write order.
        launchInApp = (in.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(launchInApp ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LinkPayload> CREATOR = new LinkPayloadCreator();
}
