/*
 * Message payload that holds a list of LocationInfo entries, read by Gson from a key named
 * location and parcelled after the message fields.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LocationsBasedPayload extends MessageBasedPayload {

    List<LocationInfo> location;

    public LocationsBasedPayload() {

    }

    public List<LocationInfo> getLocation() {
        return location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.location);
    }

    public LocationsBasedPayload(Parcel in) {
        super(in);
        // Passes LocationInfo's class loader so that the Parcelable elements written by writeList
        // can be recreated. A null list written by writeList reads back as null.
        this.location = in.readArrayList(LocationInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<LocationsBasedPayload> CREATOR = new LocationsBasedPayloadCreator();
}
