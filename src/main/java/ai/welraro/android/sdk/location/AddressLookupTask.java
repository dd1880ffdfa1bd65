/*
 * Wraps a single geocoder lookup as a Callable, so an executor can run the blocking call off the
 * UI thread. The result is whatever LocationUtils gives for the location and the requested number
 * of addresses.
 */
package ai.welraro.android.sdk.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.concurrent.Callable;

/**
 * Looks up a location's address with the geocoder, in the background.
 */
class AddressLookupTask implements Callable<Address> {

    private final Context context;
    private final Location location;
    private final int numAddresses;

    AddressLookupTask(Context context, Location location, int numAddresses) {
        this.context = context;
        this.location = location;
        this.numAddresses = numAddresses;
    }

    @Override
    public Address call() {
        // Runs on whichever thread calls it; any exception goes to the caller of call().
        return LocationUtils.getAddressFromLocation(context, location, numAddresses);
    }
}
