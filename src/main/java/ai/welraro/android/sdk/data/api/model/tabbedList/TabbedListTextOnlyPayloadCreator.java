/*
 * Gives the platform the factory that recreates TabbedListTextOnlyPayload objects from parcels and
 * sizes arrays of them.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link TabbedListTextOnlyPayload} from the parcel that {@link TabbedListTextOnlyPayload#writeToParcel} wrote. */
class TabbedListTextOnlyPayloadCreator implements Parcelable.Creator<TabbedListTextOnlyPayload> {

    @Override
    public TabbedListTextOnlyPayload createFromParcel(Parcel in) {
        return new TabbedListTextOnlyPayload(in);
    }

    @Override
    public TabbedListTextOnlyPayload[] newArray(int size) {
        // The slots start null, and the platform fills them while reading a parcelled array.
        return new TabbedListTextOnlyPayload[size];
    }
}
