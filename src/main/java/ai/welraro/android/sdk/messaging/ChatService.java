package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.api.ApiResponse;
import ai.welraro.android.sdk.data.api.ChatApi;
import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.local.db.ChatDbManager;
import ai.welraro.android.sdk.data.local.db.ChatModelStore;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.notification.WelraroNotificationManager;
import ai.welraro.android.sdk.sync.SyncManager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's messages to the back end and takes in the businesses' messages: each is
 * stored, handed to the chat listeners and, unless its business is open, notified.
 */
public final class ChatService {

    private ChatService() {
    }

    /** Fetches the messages after the last one received, in the background. */
    public static void syncUnreadMessages() {
        SyncManager.sync(() -> {
            ApiResponse<JsonObject> page = chatApi().getMessages(ApiUtils.getUserIdentifier(),
                    WelraroCache.INSTANCE.getLastReceivedId()).execute().body();
            List<Chat> chats = new ArrayList<>();
            if (page != null && page.getObjects() != null) {
                for (JsonObject message : page.getObjects()) {
                    chats.add(new Chat(toChatModel(message)));
                }
            }
            return chats;
        }, chats -> {
            if (chats != null) {
                for (Chat chat : chats) {
                    messageReceived(chat);
                }
            }
        });
    }

    /** Takes in a business's message, on the main thread. */
    public static void messageReceived(Chat chat) {
        ChatModel chatModel = chat.getChatModel();
        ChatModelStore.save(chatModel);
        if (chatModel.getId() > WelraroCache.INSTANCE.getLastReceivedId()) {
            WelraroCache.INSTANCE.setLastReceivedId(chatModel.getId());
        }
        ChatNotificationHelper.messageReceived(chat);
        if (!ChatDbManager.getInstance().isActiveBusiness(chatModel.getBusinessViaName())) {
            WelraroNotificationManager.show(JsonManager.getInstance().getContext(), chat);
        }
    }

    /** Stores the user's message as sending and sends it; the back end's id replaces the local one. */
    public static void sendMessage(Chat chat) {
        ChatModel chatModel = chat.getChatModel();
        chatModel.setMessageStatus(ChatModel.MessageStatus.SENDING);
        ChatModelStore.save(chatModel);
        ChatNotificationHelper.messageSendingStarted(chat);
        chatApi().sendMessage(ApiUtils.getUserIdentifier(), toMessage(chatModel)).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject sent = response.body();
                if (!response.isSuccessful() || sent == null || !sent.has("id")) {
                    failed(chat);
                    return;
                }
                long previousId = chatModel.getId();
                chatModel.setId(sent.get("id").getAsLong());
                chatModel.setMessageStatus(ChatModel.MessageStatus.SENT);
                ChatModelStore.save(chatModel, previousId);
                onMainThread(() -> ChatNotificationHelper.messageSent(previousId, chat));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                failed(chat);
            }
        });
    }

    /** Sends what the bot reads but the chat doesn't show (notes, form answers, task texts). */
    public static void sendMessageWithoutStoring(Chat chat) {
        chatApi().sendMessage(ApiUtils.getUserIdentifier(), toMessage(chat.getChatModel())).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AnalyticUtils.logException(t);
            }
        });
    }

    /** Sends a task that opens a form; the form itself is put in the chat here (chatFromTaskBoxReceived). */
    public static void sendTaskFormMessage(Chat chat, ai.welraro.android.sdk.Callback<Chat> callback) {
        sendMessageWithoutStoring(chat);
        if (callback != null) {
            callback.success(chat);
        }
    }

    /** Asks the business's bot for the messages it sends on this trigger; they come as its messages. */
    public static void getAutomatedMessages(int businessId, String businessName, String autoMessage) {
        Business business = DataHelper.getBusiness(businessId);
        sendMessageWithoutStoring(new Chat(ChatModel.createForUserMsg(autoMessage, ChatModel.ChatType.TEXT, businessName,
                business == null ? null : business.getViaName(), businessId)));
    }

    /** Puts a chat the taskbox makes here (a form) into the conversation, as a received one. */
    public static void chatFromTaskBoxReceived(Chat chat) {
        ChatModelStore.save(chat.getChatModel());
        ChatNotificationHelper.messageReceived(chat);
    }

    private static JsonObject toMessage(ChatModel chatModel) {
        JsonObject message = new JsonObject();
        message.addProperty("body", chatModel.getBody());
        message.addProperty("business_id", chatModel.getBusinessId());
        message.addProperty("business_via_name", chatModel.getBusinessViaName());
        message.addProperty("type", chatModel.getType().getType());
        message.addProperty("sort_id", chatModel.getSortId());
        message.addProperty("gogo_message_type", chatModel.getGogoMessageType());
        return message;
    }

    private static void failed(Chat chat) {
        chat.getChatModel().setMessageStatus(ChatModel.MessageStatus.FAILED);
        ChatModelStore.save(chat.getChatModel());
        onMainThread(() -> ChatNotificationHelper.messageSendingFailed(chat));
    }

    /** The back end's message as a stored chat. */
    public static ChatModel toChatModel(JsonObject message) throws JSONException {
        return ChatModel.getChatModel(new JSONObject(message.toString()));
    }

    private static ChatApi chatApi() {
        return ApiServiceFactory.create(ChatApi.class);
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
