package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.local.db.AddressDao;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Static entry point for the address book. Add, delete and the async read run through SyncManager
 * and report to a callback, while getAddresses reads the DAO directly.
 */
@Keep
public class AddressHelper
{
    /**
     * Adds the address and reports the result to the given callback.
     */
    public static void addAddress(Address address, Callback<Boolean> callbackListener)
    {
        SaveAddressOperation operation = new SaveAddressOperation(address);
        AddAddressCallback processCallback = new AddAddressCallback(callbackListener);
        SyncManager.execute(operation, processCallback);
    }

    /**
     * Deletes the address and reports the result to the given callback.
     */
    public static void deleteAddress(Context context, Address address, Callback<Boolean> callbackListener)
    {
        DeleteAddressOperation operation = new DeleteAddressOperation(context, address);
        DeleteAddressCallback processCallback = new DeleteAddressCallback(callbackListener);
        SyncManager.execute(operation, processCallback);
    }

    /**
     * Gets the locally stored address book for welraro.
     */
    public static List<Address> getAddresses()
    {
        // Runs on the calling thread; getAddressesAsync is the variant that goes through
        // SyncManager.
        return AddressDao.getAll();
    }

    /**
     * Loads the locally stored addresses asynchronously and passes them to the given callback.
     */
    public static void getAddressesAsync(Callback<List<Address>> callbackListener)
    {
        GetAddressesOperation operation = new GetAddressesOperation();
        GetAddressesCallback processCallback = new GetAddressesCallback(callbackListener);
        SyncManager.execute(operation, processCallback);
    }
}
