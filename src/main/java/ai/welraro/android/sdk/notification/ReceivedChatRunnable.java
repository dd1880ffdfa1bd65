package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.messaging.ChatService;

/**
 * Hands a pushed message to the chat on the main thread.
 */
class ReceivedChatRunnable implements Runnable {

    private final Chat chat;

    ReceivedChatRunnable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void run() {
        ChatService.messageReceived(chat);
    }
}
