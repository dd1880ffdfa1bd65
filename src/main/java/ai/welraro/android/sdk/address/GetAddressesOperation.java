package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.data.api.ApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.local.db.AddressDao;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetches the user's saved addresses from the back end into the store; when it can't be reached,
 * the stored ones.
 */
class GetAddressesOperation implements Callable<List<Address>> {

    @Override
    public List<Address> call() throws Exception {
        try {
            ApiResponse<Address> response = ApiServiceFactory.create(WelraroApiService.class)
                    .getAddresses(ApiUtils.getUserIdentifier()).execute().body();
            if (response != null && response.getObjects() != null) {
                for (Address address : response.getObjects()) {
                    AddressDao.save(address);
                }
            }
        } catch (IOException e) {
            // Back end unreachable: fall back to the stored addresses.
        }
        return AddressDao.getAll();
    }
}
