package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.local.models.Chat;

/**
 * Stores whole chats, as the screens hold them.
 */
public final class ChatStore {

    private static final ChatStore INSTANCE = new ChatStore();

    private ChatStore() {
    }

    public static ChatStore getInstance() {
        return INSTANCE;
    }

    public void insertChat(Chat chat) {
        ChatModelStore.save(chat.getChatModel());
    }

    /** Stores the chat in place of the one stored under this id. */
    public void updateChat(Chat chat, long id) {
        ChatModelStore.save(chat.getChatModel(), id);
    }
}
