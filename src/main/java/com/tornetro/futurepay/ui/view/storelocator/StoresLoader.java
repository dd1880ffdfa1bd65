/*
 * Fetches the stores for a city over Retrofit and reports to a StoreListCallback. setBusy(true)
 * runs before the asynchronous call and setBusy(false) on every outcome, followed by either the
 * list or the failure message.
 */
package com.tornetro.futurepay.ui.view.storelocator;

import com.tornetro.futurepay.dto.StoresResponse;
import com.tornetro.futurepay.util.BackendApi;
import com.tornetro.futurepay.util.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoresLoader {

    private StoreListCallbacks.StoreListCallback callback;

    public StoresLoader(StoreListCallbacks.StoreListCallback callback){
        this.callback = callback;
    }

    public void loadStores(String cityId) {
        // A new service instance is built on every call.
        BackendApi api = RetroClient.createStoresService("https://stores.example/");
        callback.setBusy(true);
        api.getStoresByCity(cityId).enqueue(new Callback<StoresResponse>() {
            @Override
            public void onResponse(Call<StoresResponse> call, Response<StoresResponse> response) {
                callback.setBusy(false);
                // A non-successful status or an empty body only clears the busy state; no message
                // is shown.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onStoresLoaded(response.body().getStores());
                }
            }

            @Override
            public void onFailure(Call<StoresResponse> call, Throwable t) {
                callback.setBusy(false);
                callback.showMessage(t.getMessage());
            }
        });
    }

}
