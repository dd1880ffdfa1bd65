/*
 * Fetches scratch-card and online-shop visibility flags and stores them in the app_details
 * preferences for other screens to read. onHandleIntent only enqueues an asynchronous Retrofit
 * call, so the response arrives after the handler has returned. The callback writes show_rewards
 * and show_shop_wallet only for a successful reply with a body whose status is not failed.
 */
package com.tornetro.futurepay.services;

import android.app.IntentService;
import android.content.Intent;

import com.tornetro.futurepay.dto.GetIsScratchCardsVisibleResponse;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;

public class LoadFutureDealsCountAndIntroScreensService extends IntentService {

    public LoadFutureDealsCountAndIntroScreensService() {
        super("LoadFutureDealsCountAndIntroScreensService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        CustomerPrefs.getBoolean(this, "customer_details", "is_logged_in");
        Call<GetIsScratchCardsVisibleResponse> getResponse
                = RetroClient.createStoresService("https://cdn.example/").getScratchCardsVisible();
        getResponse.enqueue(new Callback<GetIsScratchCardsVisibleResponse>() {
            // On failure nothing is written, so the previously stored flags stay as they were.
            @Override
            public void onFailure(Call<GetIsScratchCardsVisibleResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<GetIsScratchCardsVisibleResponse> call, retrofit2.Response<GetIsScratchCardsVisibleResponse> response) {

                // A non-2xx reply or an empty body also leaves both flags untouched.
                if(response.isSuccessful() && response.body() != null) {
                    GetIsScratchCardsVisibleResponse mResponse = response.body();

                    // The status check ignores case, so both FAILED and failed skip the update.
                    if (!mResponse.getStatus().equalsIgnoreCase("failed")) {
                        CustomerPrefs.putBoolean(getApplicationContext(), "app_details",
                                "show_rewards", mResponse.isVisible());

                        CustomerPrefs.putBoolean(getApplicationContext(), "app_details",
                                "show_shop_wallet", mResponse.isOnlineShopVisible());
                    }
                }
            }
        });

    }
}
