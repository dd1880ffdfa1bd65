/*
 * Shows the side menu from the local database first, then refreshes it from a network service and
 * writes the fresh list back to the cache. loadMenu reads the stored MenuItem2 rows through the
 * wallet DAO in a LoadingTask, publishes them if there are any, and then calls fetchMenu.
 * fetchMenu requests the menu through Retrofit. When the status is not "failed", it publishes the
 * new list and replaces the stored rows in a background task. Both paths write menuItems, so the
 * network list overwrites the cached one when it arrives.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.entity.MenuItem2;
import com.tornetro.futurepay.dto.GetHamburgerMenuResponse;
import com.tornetro.futurepay.util.RetroClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HamburgerViewModel extends BaseViewModel {

    private final MutableLiveData<List<MenuItem2>> menuItems;

    private final AppDatabase database;

    public HamburgerViewModel(Application application, AppDatabase database) {
        super(application);
        this.database = database;
        menuItems = new MutableLiveData<>();
    }

    public void fetchMenu(final MessageCallback callback) {
        RetroClient
                .createStoresService(
                        "https://cdn.example/")
                .getHamburgerMenu().enqueue(new Callback<GetHamburgerMenuResponse>() {
            @Override
            public void onFailure(Call<GetHamburgerMenuResponse> call, Throwable t) {
                // The callback may be null; in that case a failure clears no busy state and shows
                // no message. Otherwise the throwable's message is shown to the user.
                if (callback != null) {
                    callback.setBusy(false);
                    callback.showMessage(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<GetHamburgerMenuResponse> call,
                                   Response<GetHamburgerMenuResponse> response) {
                // An unsuccessful HTTP code or an empty body is dropped without telling the
                // callback, and the menu keeps its current value.
                if (response.isSuccessful() && response.body() != null) {
                    GetHamburgerMenuResponse resp = response.body();
                    String status = resp.getStatus();
                    // The comparison ignores case, so "Failed" or "FAILED" also skip the update.
                    if (!status.equalsIgnoreCase("failed")) {
                        final List<MenuItem2> list = resp.getData();

                        menuItems.setValue(list);

                        // Replace the cached menu with the fresh one
                        new LoadingTask<Void>(null, new Loader<Void>() {
                            @Override
                            public Void load() {
                                database.getWalletDao().deleteAll();
                                database.getWalletDao()
                                        .insert(list);
                                return null;
                            }

                            @Override
                            public void onLoaded(Void o) {

                            }
                        }).execute();
                    }
                }
            }
        });
    }

    public MutableLiveData<List<MenuItem2>> getMenuItems() {
        return menuItems;
    }

    public void loadMenu(final MessageCallback messageCallback) {
        new LoadingTask<>(messageCallback, new Loader<List<MenuItem2>>() {
            @Override
            public List<MenuItem2> load() {
                return database.getWalletDao().getAll();
            }

            @Override
            public void onLoaded(List<MenuItem2> data) {
                // An empty or null cached list leaves menuItems unchanged. fetchMenu is called
                // either way, so each loadMenu leads to one network request after the local read.
                if (data != null && data.size() > 0) {
                    menuItems.setValue(data);
                }
                fetchMenu(messageCallback);
            }
        }).execute();
    }
}
