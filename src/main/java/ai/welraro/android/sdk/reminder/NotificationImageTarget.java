/*
 * Receives the asynchronously loaded image, then builds and posts the notification under the given
 * id.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.sync.AsyncListener;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Posts a reminder's notification once its image has loaded; without the image when it can't be.
 */
class NotificationImageTarget implements AsyncListener<Bitmap> {

    private final NotificationCompat.Builder notificationBuilder;
    private final Context context;
    private final int notificationId;

    NotificationImageTarget(NotificationCompat.Builder notificationBuilder, Context context, int notificationId) {
        this.notificationBuilder = notificationBuilder;
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void onResult(Bitmap image) {
        // A null image means loading failed; the notification is still posted, only without a
        // large icon.
        if (image != null) {
            notificationBuilder.setLargeIcon(image);
        }
        // Posting under the same id replaces any notification already shown with that id.
        NotificationManagerCompat.from(context).notify(notificationId, notificationBuilder.build());
    }
}
