/*
 * Passes the list of saved addresses, as found, to the caller's Callback as a success.
 */
package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.sync.AsyncListener;

import java.util.List;

/**
 * Hands the saved addresses to the caller.
 */
class GetAddressesCallback implements AsyncListener<List<Address>> {

    private final Callback<List<Address>> callback;

    GetAddressesCallback(Callback<List<Address>> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(List<Address> addresses) {
        // The list goes on as given, even when it is null or empty. The callback must not be null.
        callback.success(addresses);
    }
}
