/*
 * Turns the outcome of an address save into the caller's Callback, always as a success carrying
 * true or false.
 */
package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * Tells the caller whether the address was saved.
 */
class AddAddressCallback implements AsyncListener<Boolean> {

    private final Callback<Boolean> callback;

    AddAddressCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean done) {
        // A null or false result reports false. The callback must not be null.
        callback.success(Boolean.TRUE.equals(done));
    }
}
