package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.messaging.ChatService;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes in the message a CleverTap push named by its push id: the push id is kept, so the same
 * push is not fetched twice, and the message, with the push's data, goes to the chat.
 */
class PushMessageCallback implements Callback<JsonObject> {

    private final Context context;
    private final String pushId;
    private final Bundle bundle;

    PushMessageCallback(Context context, String pushId, Bundle bundle) {
        this.context = context;
        this.pushId = pushId;
        this.bundle = bundle;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (!response.isSuccessful() || response.body() == null) {
            return;
        }
        try {
            Chat chat = new Chat(ChatService.toChatModel(response.body()));
            chat.setExtraFromGcmPush(bundle);
            PrefUtils.setLastReceivedPush(context, pushId);
            new Handler(Looper.getMainLooper()).post(new ReceivedChatRunnable(chat));
        } catch (JSONException e) {
            AnalyticUtils.logException(e);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        AnalyticUtils.logException(t);
    }
}
