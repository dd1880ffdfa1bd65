/*
 * Requests the future deal count for the stored mobile number and caches the outcome. The Retrofit
 * call is enqueued asynchronously. The callback stores the parsed body, or else the raw error-body
 * JSON. When neither carries content, it only marks DealCountState as having deals.
 */
package com.tornetro.futurepay.services;

import android.app.IntentService;
import android.content.Intent;

import com.tornetro.futurepay.dto.FutureDealCountResponse;
import com.tornetro.futurepay.state.DealCountState;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadFutureDealsCountService extends IntentService {

    public LoadFutureDealsCountService() {
        super("LoadFutureDealsCountService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Call<FutureDealCountResponse> getResponse = RetroClient.createStoresService("https://bazaar.example/")
                .getFutureDealCount("1", CustomerPrefs.getMobile(LoadFutureDealsCountService.this));
        getResponse.enqueue(new Callback<FutureDealCountResponse>() {
            @Override
            public void onFailure(Call<FutureDealCountResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<FutureDealCountResponse> call, Response<FutureDealCountResponse> response) {

                // Three outcomes: no body plus an absent or zero-length error body sets hasDeals
                // true and stores nothing; a parsed body is saved as is; otherwise the error body
                // text is saved as JSON. Calling getInstance here may first build DealCountState
                // from previously stored deals.
                if (response.body() == null && (response.errorBody() == null
                        || response.errorBody().contentLength() == 0)) {

                    DealCountState.getInstance().setHasDeals(true);
                    return;
                } else if (response.body() != null) {
                    CustomerPrefs.saveFutureBazaarDeals(response.body(), LoadFutureDealsCountService.this);
                } else {
                    // string() reads the error body stream and can throw IOException; in that case
                    // the stack trace is printed and nothing is saved.
                    try {
                        CustomerPrefs.saveFutureBazaarDealsJson(response.errorBody().string(), LoadFutureDealsCountService.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
