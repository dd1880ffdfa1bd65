package ai.welraro.android.sdk;

import ai.welraro.android.sdk.data.local.db.ChatModelStore;

import java.util.concurrent.Callable;

/**
 * Stores that a chat's payment was completed, so the chat shows it as paid from then on.
 */
class CompletedPaymentSyncTask implements Callable<Void> {

    private final long chatId;

    CompletedPaymentSyncTask(WelraroCache cache, long chatId) {
        this.chatId = chatId;
    }

    @Override
    public Void call() {
        ChatModelStore.markPaymentCompleted(chatId);
        return null;
    }
}
