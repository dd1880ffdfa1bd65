/*
 * Loads shop widget data for one widget section over Retrofit and exposes it through LiveData.
 * setWidgetKey has to be called first, because each widget loader sends the stored widgetKey and
 * it stays null until set. The section loader and its paged variant write to the same response
 * LiveData. loadShopWidgets instead publishes only the widget list, from a personalised request
 * built from the saved customer details. checkBannerUpdate compares a caller-held tag with the
 * server's latest update nonce and reports the outcome through enabledLiveData.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.dto.GetBannersUpdatenOnceResponse;
import com.tornetro.futurepay.dto.GetShopWidgetResponse;
import com.tornetro.futurepay.dto.ShopWidget;
import com.tornetro.futurepay.dto.ShopWidgetRequest;
import com.tornetro.futurepay.util.BackendApi;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopViewModel extends BaseViewModel {

    private MutableLiveData<GetShopWidgetResponse> shopWidgetResponseLiveData;
    private final MutableLiveData<Boolean> enabledLiveData;
    private final MutableLiveData<List<ShopWidget>> shopWidgetsLiveData;
    /**
     * The section key is shared by every widget request and is null until setWidgetKey runs.
     */
    private String widgetKey;

    public ShopViewModel(Application application, AppDatabase database) {
        super(application);
        // application is a final field, so it has to be assigned here in the constructor.
        this.application = application;
        shopWidgetResponseLiveData = new MutableLiveData<>();
        enabledLiveData = new MutableLiveData<>();
        shopWidgetsLiveData = new MutableLiveData<>();
    }

    final Application application;

    public void loadShopWidgetResponse(MessageCallback messageCallback) {
        BackendApi api = RetroClient.createStoresService("https://cdn.example/");
        // Each call builds a fresh service for its base URL. A value is published only for a
        // successful response with a body, so an error status or empty body leaves the previous
        // value in place.
        api.getShopWidgetsBySection(widgetKey).enqueue(new Callback<GetShopWidgetResponse>() {
            @Override
            public void onResponse(Call<GetShopWidgetResponse> call, Response<GetShopWidgetResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    shopWidgetResponseLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<GetShopWidgetResponse> call, Throwable t) {

            }
        });
    }

    public void loadShopWidgetResponsePaged(MessageCallback messageCallback, int page) {
        BackendApi api = RetroClient.createStoresService("https://cdn.example/");
        // This shares shopWidgetResponseLiveData with the unpaged load, so each page replaces the
        // earlier value instead of appending to it. Observers cannot tell which request produced
        // the current value.
        api.getShopWidgets(widgetKey, page).enqueue(new Callback<GetShopWidgetResponse>() {
            @Override
            public void onResponse(Call<GetShopWidgetResponse> call, Response<GetShopWidgetResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    shopWidgetResponseLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<GetShopWidgetResponse> call, Throwable t) {

            }
        });
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    public void loadShopWidgets() {
        // Customer id and mobile come from the saved CustomerDetails. The request goes to the API
        // base URL, not the CDN base used by the other loaders.
        CustomerDetails details = CustomerPrefs.getCustomerDetails(application.getApplicationContext());
        BackendApi api = RetroClient.createStoresService("https://api.example/");
        ShopWidgetRequest shopWidgetRequest = new ShopWidgetRequest(details.getCustomerId(), details.getMobile(),widgetKey);
        api.getPersonalizedWidgets(shopWidgetRequest).enqueue(new Callback<GetShopWidgetResponse>() {
            @Override
            public void onResponse(Call<GetShopWidgetResponse> call, Response<GetShopWidgetResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetShopWidgetResponse response1 = response.body();
                    // A body whose status equals "failed", in any letter case, is dropped without
                    // notice; any other status publishes the widget list.
                    if (!response1.getStatus().equalsIgnoreCase("failed"))
                        shopWidgetsLiveData.setValue(response1.getShopWidgets());
                }
            }

            @Override
            public void onFailure(Call<GetShopWidgetResponse> call, Throwable t) {

            }
        });
    }


    public MutableLiveData<Boolean> getEnabled() {
        return enabledLiveData;
    }
    /**
     * Posts whether the banners have changed since the given tag.
     *
     * @param eTag the update tag
     */
    public void checkBannerUpdate(String eTag) {
        BackendApi api = RetroClient.createStoresService("https://cdn.example/");
        api.getShopWidgetUpdateNonce().enqueue(new Callback<GetBannersUpdatenOnceResponse>() {
            @Override
            public void onResponse(Call<GetBannersUpdatenOnceResponse> call, Response<GetBannersUpdatenOnceResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetBannersUpdatenOnceResponse body = response.body();
                    // Trace: eTag "a1" with nonce "A1" matches and posts false, while eTag "a1"
                    // with nonce "b2" posts true. An empty eTag never matches, so a caller with no
                    // stored tag always gets true on a good response.
                    boolean match = false;
                    if (!eTag.isEmpty()) {
                        match = eTag.equalsIgnoreCase(body.getLastUpdatedNonce());
                    }
                    enabledLiveData.setValue(!match);
                } else {
                    // An unsuccessful response and a network failure both post false, the same
                    // value as an unchanged nonce.
                    enabledLiveData.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<GetBannersUpdatenOnceResponse> call, Throwable t) {
                enabledLiveData.setValue(false);
            }
        });
    }

    public MutableLiveData<GetShopWidgetResponse> getShopWidgetResponse() {
        return shopWidgetResponseLiveData;
    }

    public MutableLiveData<List<ShopWidget>> getShopWidgets() {
        return shopWidgetsLiveData;
    }
}
