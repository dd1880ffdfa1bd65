/*
 * Sends one address to the back end with a blocking call, and stores the copy the back end
 * returns.
 */
package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.local.db.AddressDao;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * Saves an address with the back end, then in the store as the back end gave it back.
 */
class SaveAddressOperation implements Callable<Boolean> {

    private final Address address;

    SaveAddressOperation(Address address) {
        this.address = address;
    }

    @Override
    public Boolean call() throws Exception {
        JsonObject body = Address.getAsJsonObject(address);
        // An id of 0 is left out of the body, so only an address that already has an id names it
        // in the request.
        if (address.getId() != 0) {
            body.addProperty("id", address.getId());
        }
        // Blocking, so call() must run off the main thread. The store gets the back end's copy,
        // including whatever id that copy carries, not the address passed in.
        Address saved = ApiServiceFactory.create(WelraroApiService.class).saveAddress(ApiUtils.getUserIdentifier(), body).execute().body();
        // Retrofit gives a null body for a non-2xx answer, so an HTTP error returns false and
        // leaves the store untouched.
        if (saved == null) {
            return false;
        }
        AddressDao.save(saved);
        return true;
    }
}
