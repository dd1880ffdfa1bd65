/*
 * Background task that posts a business's notification with an image. It hands all the work,
 * including the fallback to text, to WelraroNotificationManager. Every value that call needs is
 * captured at construction, and the task returns null because only its side effect matters.
 */
package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.image.ImageRequest;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Posts a business's notification with the message's image, loaded in the background, or with
 * its text when the image can't be had.
 */
class ImageNotificationCallback implements Callable<Void> {

    private final Context context;
    private final ChatModel chatModel;
    private final List<String> messages;
    private final String fallbackMessage;
    private final ImageRequest imageRequest;
    private final NotificationCompat.Builder builder;

    ImageNotificationCallback(Context context, ChatModel chatModel, List<String> messages, String fallbackMessage,
                              ImageRequest imageRequest, NotificationCompat.Builder builder) {
        this.context = context;
        this.chatModel = chatModel;
        this.messages = messages;
        this.fallbackMessage = fallbackMessage;
        this.imageRequest = imageRequest;
        this.builder = builder;
    }

    @Override
    public Void call() {
        // Only the count of messages is passed, so three messages give 3, not their text.
        // fallbackMessage is the text the notification uses when the image can't be had.
        WelraroNotificationManager.createImageNotificationWithFallback(context, chatModel, messages.size(), fallbackMessage,
                imageRequest, builder);
        return null;
    }
}
