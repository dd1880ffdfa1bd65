package ai.welraro.android.sdk.feedback;

import ai.welraro.android.sdk.data.api.BaseApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Once the back end has the feedback, the chat that asked for it no longer asks.
 */
class FeedbackCallback implements Callback<BaseApiResponse> {

    private final AgentDetailsActivity activity;

    FeedbackCallback(AgentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BaseApiResponse> call, Response<BaseApiResponse> response) {
        if (response.body() != null && response.body().isSuccess()) {
            activity.removeFeedbackMarker();
        }
    }

    @Override
    public void onFailure(Call<BaseApiResponse> call, Throwable t) {
    }
}
