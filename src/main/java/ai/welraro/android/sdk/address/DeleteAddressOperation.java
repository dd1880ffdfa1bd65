/*
 * Deletes one saved address with a blocking back-end call, and removes it from the local store
 * only after the back end reports success.
 */
package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.local.db.AddressDao;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Deletes a saved address at the back end, then from the store.
 */
class DeleteAddressOperation implements Callable<Boolean> {

    private final Address address;

    DeleteAddressOperation(Context context, Address address) {
        this.address = address;
    }

    @Override
    public Boolean call() throws Exception {
        // execute() blocks, so call() must run off the main thread. A network IOException is
        // thrown out of call().
        BaseApiResponse response = ApiServiceFactory.create(WelraroApiService.class)
                .deleteAddress(ApiUtils.getUserIdentifier(), address.getId()).execute().body();
        // An empty or refused answer returns false and leaves the stored copy in place.
        if (response == null || !response.isSuccess()) {
            return false;
        }
        AddressDao.delete(address);
        return true;
    }
}
