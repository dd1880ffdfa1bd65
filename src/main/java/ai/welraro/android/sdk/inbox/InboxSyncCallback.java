/*
 * A Callable that blocks on one offers request and, when the body reports success, stores the
 * offers as banners and sends a local broadcast. A null body or an unsuccessful response stores
 * and announces nothing. Exceptions from the request pass out of call to whatever runs it.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.data.local.store.LocalDataStore;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetches the inbox's banners (the first offers in the user's city) into the store, in the
 * background, and tells the inbox they are there ("co.welraro.banners.available").
 */
class InboxSyncCallback implements Callable<Void> {

    private static final int BANNER_COUNT = 3;

    private final InboxView view;

    InboxSyncCallback(InboxView view) {
        this.view = view;
    }

    @Override
    public Void call() throws Exception {
        // Asks for offers starting at 0, at most BANNER_COUNT of them, for the offers city;
        // execute runs the request on the current thread.
        BaseApiResponse response = ApiServiceFactory.create(WelraroApiService.class)
                .getOffers(0, BANNER_COUNT, WelraroApiService.offersCity()).execute().body();
        if (response != null && response.isSuccess()) {
            List<BannerItem> banners = WelraroApiService.offers(response);
            LocalDataStore.getInstance().saveBanners(banners);
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("co.welraro.banners.available"));
        }
        return null;
    }
}
