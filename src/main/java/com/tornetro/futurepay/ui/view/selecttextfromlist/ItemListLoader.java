/*
 * Fetches either the city list or the stores of one city from the stores service with Retrofit,
 * and reports each outcome to an ItemListContract.View. Each load shows loading first; its
 * callback then hides it and passes on either the result or the failure message. Only the latest
 * request is kept in call, so cancel can stop it.
 */
package com.tornetro.futurepay.ui.view.selecttextfromlist;

import com.tornetro.futurepay.dto.CitiesResponse;
import com.tornetro.futurepay.dto.StoresResponse;
import com.tornetro.futurepay.util.BackendApi;
import com.tornetro.futurepay.util.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads cities and stores and passes them to the view
 */

public class ItemListLoader {
    private final ItemListContract.View view;
    /**
     * Holds only the most recent request; starting another load replaces it, so cancel no longer
     * reaches the earlier one.
     */
    private Call<?> call;

    public ItemListLoader(ItemListContract.View view) {
        this.view = view;
    }

    /**
     * Loading is shown before the request, and both outcomes hide it unless it was cancelled.
     */
    public void loadCities() {
        view.showLoading(true);
        BackendApi pmApiService = RetroClient.createStoresService("https://stores-api.example/");
        Call<CitiesResponse> cities = pmApiService.getPmCities();
        call = cities;
        cities.enqueue(new Callback<CitiesResponse>() {
            @Override
            public void onFailure(Call<CitiesResponse> call, Throwable t) {
                // Retrofit still calls back for a cancelled call, so this check keeps a closed
                // screen from being touched.
                if (call.isCanceled()) return;
                view.showLoading(false);
                view.showMessage(t.getMessage());
            }

            @Override
            public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                if (call.isCanceled()) return;
                view.showLoading(false);
                // A non-successful or empty response hides loading but sends nothing else to the
                // view.
                if (response.isSuccessful() && response.body() != null) {
                    // Cities go in the second argument with null stores, which the view shows as
                    // plain strings.
                    view.showItems(null, response.body().getCities());
                }
            }
        });
    }

    public void loadStores(String cityName) {
        BackendApi pmApiService = RetroClient.createStoresService("https://stores-api.example/");
        view.showLoading(true);
        Call<StoresResponse> stores = pmApiService.getPmStoresByCity(cityName);
        call = stores;
        stores.enqueue(new Callback<StoresResponse>() {
            @Override
            public void onFailure(Call<StoresResponse> call, Throwable t) {
                if (call.isCanceled()) return;
                view.showLoading(false);
                view.showMessage(t.getMessage());
            }

            @Override
            public void onResponse(Call<StoresResponse> call, Response<StoresResponse> response) {
                if (call.isCanceled()) return;
                view.showLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    // Stores go in the first argument with null cities, the combination the view
                    // treats as a store list.
                    view.showItems(response.body().getStores(), null);
                }
            }
        });
    }

    /**
     * Cancels the request in flight, whose callbacks then leave the view alone.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
