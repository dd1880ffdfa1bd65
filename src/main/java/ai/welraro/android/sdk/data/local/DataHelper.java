/*
 * Static shortcuts that look up a Business in the LocalDataStore singleton, either by numeric id
 * or by via name, delegating each call directly.
 */
package ai.welraro.android.sdk.data.local;

import ai.welraro.android.sdk.data.local.store.LocalDataStore;
import ai.welraro.android.sdk.data.local.models.Business;

import androidx.annotation.Keep;

@Keep
public class DataHelper {

    public static Business getBusiness(int id) {
        return LocalDataStore.getInstance().getBusinessById(id);
    }

    public static Business getBusiness(String viaName) {
        return LocalDataStore.getInstance().getBusinessByName(viaName);
    }
}
