/*
 * Listener that receives the formatted text of a business's unread messages and posts the
 * notification for it. It passes along the message count, the business name from the chat model
 * and the builder it was given.
 */
package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.sync.AsyncListener;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * Posts a business's notification with the text of its unread messages.
 */
class TextNotificationCallback implements AsyncListener<SpannableStringBuilder> {

    private final Context context;
    private final List<String> messages;
    private final ChatModel chatModel;
    private final NotificationCompat.Builder builder;

    TextNotificationCallback(Context context, List<String> messages, ChatModel chatModel, NotificationCompat.Builder builder) {
        this.context = context;
        this.messages = messages;
        this.chatModel = chatModel;
        this.builder = builder;
    }

    @Override
    public void onResult(SpannableStringBuilder text) {
        // messages.size() supplies the count, so four unread lines give 4. The text shown is the
        // already formatted argument, not the list itself.
        WelraroNotificationManager.createEmojiBasedNotification(context, messages.size(), text, chatModel, builder,
                chatModel.getBusinessName());
    }
}
