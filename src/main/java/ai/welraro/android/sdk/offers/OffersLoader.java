package ai.welraro.android.sdk.offers;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.List;

/**
 * Loads the offers a page at a time from the back end, keeping their total count; each load
 * gives the next page, an empty one when there are no more, and null when the back end can't be
 * reached.
 */
class OffersLoader extends AsyncTaskLoader<List<BannerItem>> {

    static final int LOADER_ID = 7;

    private final int pageSize;
    private int offset;
    private boolean loading;

    OffersLoader(Context context, int pageSize) {
        super(context);
        this.pageSize = pageSize;
    }

    boolean isLoading() {
        return loading;
    }

    @Override
    protected void onStartLoading() {
        if (offset == 0) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        loading = true;
        super.onForceLoad();
    }

    @Override
    public List<BannerItem> loadInBackground() {
        try {
            BaseApiResponse response = ApiServiceFactory.create(WelraroApiService.class)
                    .getOffers(offset, pageSize, WelraroApiService.offersCity()).execute().body();
            if (response == null || !response.isSuccess()) {
                return null;
            }
            List<BannerItem> offers = WelraroApiService.offers(response);
            PrefUtils.setTotalOffersCount(getContext(), response.getData().get("total_count").getAsInt());
            offset += offers.size();
            return offers;
        } catch (IOException e) {
            return null;
        } finally {
            loading = false;
        }
    }
}
