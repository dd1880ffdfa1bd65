/*
 * Turns the lookup's listener result into exactly one callback call: success with the address, or
 * failure when it is null.
 */
package ai.welraro.android.sdk.location;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.sync.AsyncListener;

import android.location.Address;

/**
 * Hands an address lookup's result to the caller; no address is a failure.
 */
class CustomerResponse implements AsyncListener<Address> {

    private final Callback<Address> callback;

    CustomerResponse(Callback<Address> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Address address) {
        if (address != null) {
            callback.success(address);
        } else {
            // Null is the only failure signal here, whether there was no match or the lookup
            // failed upstream.
            callback.failure(new WelraroException("No address found for the location"));
        }
    }
}
