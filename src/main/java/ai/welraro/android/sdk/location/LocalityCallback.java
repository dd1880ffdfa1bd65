package ai.welraro.android.sdk.location;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.WelraroCache;

import android.location.Address;
import android.location.Location;

/**
 * Keeps the locality and city of the user's location, when the geocoder found them, and ends
 * the location screen with the location.
 */
class LocalityCallback extends Callback<Address> {

    private final LocationActivity activity;
    private final Location location;

    LocalityCallback(LocationActivity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run(Address address, Exception exception) {
        if (address != null) {
            WelraroCache.INSTANCE.setCurrentLocationLocality(address.getSubLocality());
            WelraroCache.INSTANCE.setUserCurrentCity(address.getLocality());
        }
        activity.saveLocationAndFinish(location);
    }
}
