package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.Callback;

/**
 * Tells the caller whether the address was deleted.
 */
class DeleteAddressCallback extends AddAddressCallback {

    DeleteAddressCallback(Callback<Boolean> callback) {
        super(callback);
    }
}
