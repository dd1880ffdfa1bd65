/*
 * Keeps store-locator screen state in LiveData: the store list, the selected location, the city
 * names and a loading flag. loadCities and loadStoresNearLocation fetch from the stores service
 * with Retrofit, publish on success, and send transport failures to the caller's
 * StoreListCallback. The store and city lists start empty and loading starts false, so observers
 * get a non-null value before any request completes. The setters let the view replace stores,
 * location or loading state directly without a network call.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;
import android.location.Location;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.dto.CitiesResponse;
import com.tornetro.futurepay.dto.StoreItem;
import com.tornetro.futurepay.dto.StoresResponse;
import com.tornetro.futurepay.ui.view.storelocator.StoreListCallbacks;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.BackendApi;
import com.tornetro.futurepay.util.RetroClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreLocatorViewModel extends AndroidViewModel {


    final MutableLiveData<List<StoreItem>> storesLiveData = new MutableLiveData<>();
    private MutableLiveData<Location> locationLiveData;
    final MutableLiveData<List<String>> citiesLiveData;
    private MutableLiveData<Boolean> loadingLiveData;

    public StoreLocatorViewModel(Application application) {
        super(application);
        storesLiveData.setValue(new ArrayList<>());
        this.locationLiveData = new MutableLiveData<>();
        citiesLiveData = new MutableLiveData<>();
        citiesLiveData.setValue(new ArrayList<>());
        loadingLiveData = new MutableLiveData<>();
        loadingLiveData.setValue(false);
    }

    public void setLocation(Location location) {
        locationLiveData.setValue(location);
    }

    /**
     * An unsuccessful HTTP response neither updates the cities nor calls the callback; only a
     * transport failure shows a message.
     */
    public void loadCities(StoreListCallbacks.StoreListCallback listCallback) {
        BackendApi api = RetroClient.createStoresService("https://cdn.example/");
        api.getCities().enqueue(new Callback<CitiesResponse>() {
            @Override
            public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    citiesLiveData.setValue(response.body().getCities());
                }
            }

            @Override
            public void onFailure(Call<CitiesResponse> call, Throwable t) {
                listCallback.showMessage(t.getMessage());
            }
        });
    }


    public void loadStoresNearLocation(StoreListCallbacks.StoreListCallback storeListCallback, double lat, double lon) {
        // Records the requested coordinates in the log before the call is made.
        AppLogger.logException("StoreLocatorViewModel", "loadStoresFromLocation: lat:" + lat + " Long:" + lon, null);
        BackendApi api = RetroClient.createStoresService("https://cdn.example/");
        // Busy is raised before the call is enqueued and cleared first thing in both callbacks, so
        // the indicator ends however the call finishes.
        storeListCallback.setBusy(true);
        api.getStoresByLocation(lat, lon).enqueue(new Callback<StoresResponse>() {
            @Override
            public void onResponse(Call<StoresResponse> call, Response<StoresResponse> response) {
                storeListCallback.setBusy(false);
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the whole list, dropping stores set earlier by setStores or by a
                    // previous search.
                    storesLiveData.setValue(response.body().getStores());
                }
            }

            @Override
            public void onFailure(Call<StoresResponse> call, Throwable t) {
                storeListCallback.setBusy(false);
                storeListCallback.showMessage(t.getMessage());
            }
        });
    }

    public void setStores(List<StoreItem> items) {
        storesLiveData.setValue(items);
    }

    /**
     * This flag is separate from the StoreListCallback busy state; neither loader in this class
     * updates loadingLiveData.
     */
    public void setLoading(boolean loading) {
        loadingLiveData.setValue(loading);
    }

    public MutableLiveData<List<StoreItem>> getStores() {
        return storesLiveData;
    }

    public MutableLiveData<Location> getLocation() {
        return locationLiveData;
    }

    public MutableLiveData<List<String>> getCities() {
        return citiesLiveData;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loadingLiveData;
    }
}
