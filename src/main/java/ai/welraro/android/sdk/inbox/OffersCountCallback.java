/*
 * A Retrofit callback that reads total_count from a successful response and saves it to
 * preferences. It then sets the count in the SDK cache on the view's UI thread through post. An
 * empty or unsuccessful body, and any network failure, change nothing.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.internal.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the number of offers the back end has for the user and announces it.
 */
class OffersCountCallback implements Callback<BaseApiResponse> {

    private final InboxView view;

    OffersCountCallback(InboxView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Call<BaseApiResponse> call, Response<BaseApiResponse> response) {
        BaseApiResponse body = response.body();
        if (body != null && body.isSuccess()) {
            int count = body.getData().get("total_count").getAsInt();
            PrefUtils.setTotalOffersCount(view.getContext(), count);
            view.post(() -> WelraroCache.INSTANCE.setTotalOfferCount(count));
        }
    }

    @Override
    public void onFailure(Call<BaseApiResponse> call, Throwable t) {
    }
}
