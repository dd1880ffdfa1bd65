/*
 * Keeps one process-wide list of chat listeners and fans each chat event out to all of them, in
 * the order they were added. ChatService calls the package-private dispatch methods, and screens
 * register on resume and unregister on pause.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.internal.WelraroUtils;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens and services that listen to chat events, and the chat notifications they clear.
 */
public final class ChatNotificationHelper {

    /**
     * Each dispatch loop walks a snapshot of this list, so a listener that registers or removes
     * itself during an event doesn't break the loop; the change takes effect from the next event.
     */
    private static final List<ChatEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ChatNotificationHelper() {
    }

    public static void addListener(ChatEventListener listener) {
        // The contains check keeps each listener in the list only once, so registering again on
        // every resume doesn't deliver each event twice.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(ChatEventListener listener) {
        LISTENERS.remove(listener);
    }

    /** Takes down the SDK's chat notifications: one for each business that has one showing. */
    public static void clearNotification(Context context) {
        SparseArray<List<String>> shown = WelraroCache.getPreviousNotifications();
        for (int i = shown.size() - 1; i >= 0; i--) {
            WelraroUtils.clearNotificationForBusiness(context, shown.keyAt(i));
        }
    }

    static void messageSendingStarted(Chat chat) {
        for (ChatEventListener listener : LISTENERS) {
            listener.onMessageSendingStarted(chat);
        }
    }

    static void messageSent(long previousId, Chat chat) {
        for (ChatEventListener listener : LISTENERS) {
            // For each listener, the id change comes before the sent event, so a screen can re-key
            // its row by the back end's id first.
            listener.onMessageIdChanged(previousId, chat);
            listener.onMessageSent(chat);
        }
    }

    static void messageSendingFailed(Chat chat) {
        for (ChatEventListener listener : LISTENERS) {
            listener.onMessageSendingFailed(chat);
        }
    }

    static void messageReceived(Chat chat) {
        for (ChatEventListener listener : LISTENERS) {
            listener.onMessageReceived(chat);
        }
    }
}
