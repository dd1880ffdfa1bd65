package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.sync.AsyncListener;

import android.location.Address;

/**
 * Shows the address found at the map's centre, or that there is none.
 */
class GeocodeResultListener implements AsyncListener<Address> {

    private final SelectAddressActivity activity;

    GeocodeResultListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Address address) {
        if (address != null) {
            activity.onAddressResolved(address);
        } else {
            activity.showAddressUnavailable();
        }
    }
}
