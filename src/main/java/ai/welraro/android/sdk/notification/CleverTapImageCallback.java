/*
 * Listener for the image load behind a CleverTap push. When the result arrives, it posts the
 * business's notification through WelraroNotificationManager, passing the title, message and
 * builder it captured at construction along with the bitmap.
 */
package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.sync.AsyncListener;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * Posts a CleverTap push's notification once its image has loaded (without it, when it can't).
 */
class CleverTapImageCallback implements AsyncListener<Bitmap> {

    private final Context context;
    private final ChatModel chatModel;
    private final String title;
    private final String message;
    private final NotificationCompat.Builder builder;

    CleverTapImageCallback(Context context, ChatModel chatModel, String title, String message, NotificationCompat.Builder builder) {
        this.context = context;
        this.chatModel = chatModel;
        this.title = title;
        this.message = message;
        this.builder = builder;
    }

    @Override
    public void onResult(Bitmap image) {
        // The business id comes from the chat model, and the bitmap is passed on exactly as the
        // listener received it.
        WelraroNotificationManager.showImageOrCardBasedNotification(context, chatModel.getBusinessId(), title, message, image, builder);
    }
}
