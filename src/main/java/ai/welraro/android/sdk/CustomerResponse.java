/*
 * Handles the retrofit answer to a user update. A failed or empty answer is dropped. A good one
 * has its data parsed into a User2Response, which then updates the cached user, the wallet and the
 * queueing flag, in that order. The online flag given at construction decides whether the offline
 * reminder sync runs last.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.data.api.User2Response;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Takes in the back end's answer to a user update: changed details, the wallet and the queueing
 * state; a user who came online gets their offline data synced.
 */
class CustomerResponse implements retrofit2.Callback<BaseApiResponse> {

    private final WelraroSingleton singleton;
    private final boolean online;

    CustomerResponse(WelraroSingleton singleton, boolean online) {
        this.singleton = singleton;
        this.online = online;
    }

    @Override
    public void onResponse(Call<BaseApiResponse> call, Response<BaseApiResponse> response) {
        BaseApiResponse body = response.body();
        // A missing body, a failed status or absent data all end here silently, so none of the
        // later steps runs, the offline sync included.
        if (body == null || !body.isSuccess() || body.getData() == null) {
            return;
        }
        Context context = JsonManager.getInstance().getContext();
        User2Response user2Response = JsonManager.getInstance().getGson().fromJson(body.getData(), User2Response.class);
        // A null result means the cached user needs no change, so the cache keeps the user it has.
        User updatedUser = singleton.getUpdatedUserFromUser2IfNeeded(WelraroCache.INSTANCE.getUser(), context, user2Response);
        if (updatedUser != null) {
            WelraroCache.INSTANCE.setUser(updatedUser);
        }
        if (user2Response.getWalletDetails() != null) {
            singleton.handleWalletDetailsFromApiResponse(context, user2Response.getWalletDetails());
        }
        // Only a change from the stored state is stored and broadcast, e.g. stored false and
        // answered true; repeated answers with the same state send nothing.
        if (user2Response.isWaiting() != PrefUtils.getLastQueueingStatus(context)) {
            PrefUtils.setQueueingOn(context, user2Response.isWaiting());
            singleton.sendQueuingBroadcast(user2Response.isWaiting());
        }
        if (online) {
            singleton.performOfflineReminderSync();
        }
    }

    @Override
    public void onFailure(Call<BaseApiResponse> call, Throwable t) {
        // A failure is only logged, and only while debug is enabled; nothing is retried.
        LogUtils.logD("CustomerResponse", t.getMessage());
    }
}
