/*
 * Gives the platform the factory that recreates TabbedListTextOnlyActionable objects from parcels
 * and sizes arrays of them.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link TabbedListTextOnlyActionable} from the parcel that {@link TabbedListTextOnlyActionable#writeToParcel} wrote. */
class TabbedListTextOnlyActionableCreator implements Parcelable.Creator<TabbedListTextOnlyActionable> {

    @Override
    public TabbedListTextOnlyActionable createFromParcel(Parcel in) {
        // The parcel constructor must read the fields in the same order that writeToParcel wrote
        // them.
        return new TabbedListTextOnlyActionable(in);
    }

    @Override
    public TabbedListTextOnlyActionable[] newArray(int size) {
        return new TabbedListTextOnlyActionable[size];
    }
}
