package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.Form;

/**
 * Hears what happens to chats: sending, sent or failed, received, typing, deleted or retried.
 */
public interface ChatEventListener {

    void onMessageSendingStarted(Chat message);

    void onMessageIdChanged(long previousMsgId, Chat message);

    void onMessageSent(Chat message);

    void onMessageReceived(Chat message);

    void onMessageSendingFailed(Chat message);

    void onTypingStatusChanged(int typingStatus, boolean isTyping);

    void onAutoOpenMessageReceived(Chat message, Form form);

    void onDelete(Chat message);

    void onRetry(Chat message);
}
