package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.data.local.db.ChatModelStore;

/**
 * The state of a chat the SDK has stored.
 */
public final class ChatStateUtils {

    private ChatStateUtils() {
    }

    public static boolean isChatActive(long chatId) {
        return ChatModelStore.isActive(chatId);
    }
}
