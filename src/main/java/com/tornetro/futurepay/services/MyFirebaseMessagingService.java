/*
 * Receives Firebase push messages and routes them. Payloads recognised as MoEngage go to its push
 * handler. Other messages are handled only while the customer_details is_logged_in flag is set.
 * handleDataMessage turns the data map into one of two things. It is either a stored in-app
 * message announced by a local broadcast, or a system notification built from custom collapsed and
 * expanded layouts. The expanded layout gets its image through Glide, started on the main thread.
 */
package com.tornetro.futurepay.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calravik.retail.android.QuickSyncFirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Glide loads the image asynchronously. Only when the bitmap arrives is it placed in the
     * expanded layout and the notification posted again under the same id, replacing the earlier
     * post. If the load fails, onResourceReady is not called and nothing is posted from here.
     */
    private void showImageNotification(String imgUrl, RemoteViews layoutExpanded, NotificationCompat.Builder builder, NotificationManager notificationManager, int notification_id) {
        Glide.with(this)
                .asBitmap()
                .load(imgUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmapImg, Transition<? super Bitmap> toBeTrasformed) {
                        layoutExpanded.setImageViewBitmap(R.id.iv_img_layout_notification, bitmapImg);
                        builder.setCustomBigContentView(layoutExpanded);
                        notificationManager.notify(notification_id, builder.build());
                    }
                });
    }

    /**
     * Saves every field under customer_details and sets in_app_msg_not_seen, so each new message
     * overwrites the previous one. The in_app_msg_received local broadcast tells listeners inside
     * the app to read it.
     */
    private void storeInAppMessage(String title, String desc, String category, String screenId, String indexId, String imgUrl, String appData, String fpNotificationId) {
        CustomerPrefs.putBoolean(this, "customer_details", "in_app_msg_not_seen", true);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_title", title);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_content", desc);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_category", category);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_screen_id", screenId);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_index_id", indexId);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_img_url", imgUrl);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_appdata", appData);
        CustomerPrefs.putString(this, "customer_details", "in_app_msg_notification_id", fpNotificationId);

        Intent intent = new Intent("in_app_msg_received");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void handleDataMessage(Map<String, String> data) {

        // Example: an inapp value of "y" or "Y" gives true; a missing key or any other value gives
        // false.
        boolean isInApp;
        if (data.get("inapp") != null) {
            isInApp = data.get("inapp").equalsIgnoreCase("Y");
        } else {
            isInApp = false;
        }


        //Check if it is In App Message


        boolean isAppData;
        // An appdata value that is present and non-empty forces the in-app path, whatever inapp
        // says.
        if (data.get("appdata") != null && !TextUtils.isEmpty(data.get("appdata"))) {
            isAppData = true;
        } else {
            isAppData = false;
        }

        String title = data.get("header");
        String desc = data.get("content");
        String category = data.get("category");
        String screenId = data.get("screen_id");
        String indexId = data.get("index_id");
        String imgUrl = data.get("multimediaurl");
        String appData = data.get("appdata");
        String notificationId = data.get("notificationid");
        String bannerId = data.get("bannerid");

        // In-app messages are stored and not shown; everything else becomes a system notification.
        if (isAppData || isInApp) {
            storeInAppMessage(title, desc, category, screenId, indexId, imgUrl, appData, notificationId);
        } else {
            showNotification(title, desc, category, screenId, indexId, imgUrl, notificationId, bannerId);
        }
    }

    /**
     * Any exception while building or posting is caught and its stack trace printed, so one
     * malformed message does not stop the service.
     */
    private void showNotification(String title, String desc, String category, String screenId, String indexId, String imgUrl, String fpNotificationId, String bannerId) {
        try {
            RemoteViews layoutCollapsed = new RemoteViews(getPackageName(), R.layout.layout_push_notification_collapsed);
            layoutCollapsed.setTextViewText(R.id.tv_title_layout_notification, title);
            layoutCollapsed.setTextViewText(R.id.tv_desc_layout_notification, desc);

            RemoteViews layoutExpanded = new RemoteViews(getPackageName(), R.layout.layout_push_notification_expanded);
            layoutExpanded.setTextViewText(R.id.tv_title_layout_notification, title);
            layoutExpanded.setTextViewText(R.id.tv_desc_layout_notification, desc);
            final NotificationCompat.Builder builder;
            // notificationid serves as both the notification id and the PendingIntent request
            // code. If it is missing or not an integer the id stays 0, so such notifications share
            // id 0 and replace one another.
            int not_id = 0;
            try {
                not_id = Integer.parseInt(fpNotificationId);
            } catch (Exception e) {
            }


            // Set up the pending intent
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            notificationIntent.putExtra("screen_id", screenId);
            notificationIntent.putExtra("index_id", indexId);
            notificationIntent.putExtra("notification_id", fpNotificationId);
            // A banner id that is empty or "0" counts as absent and is left out of the extras.
            if (bannerId != null && !TextUtils.isEmpty(bannerId) && !bannerId.contentEquals("0")) {
                notificationIntent.putExtra("banner_id", bannerId);
            }
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code, so a repeated id still opens the newest screen; FLAG_ONE_SHOT lets the
            // intent fire once.
            PendingIntent pIntent = PendingIntent.getActivity(this, not_id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Set up the notification
            String notificationChannelId = getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from Android O on; the app name serves as both channel
            // id and visible name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(notificationChannelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            AppLogger.logInfo("FPFBNotification", " not_id: " + not_id + " : " + fpNotificationId);


            builder = new NotificationCompat.Builder(this, notificationChannelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(layoutCollapsed)
                    .setSmallIcon(R.drawable.icn_notification)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true);
            // Without an image URL the text-only notification is posted straight away.
            if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                notificationManager.notify(not_id, builder.build());
            }
            // The id is copied to an effectively final local so the lambda can capture it; the
            // Handler starts the Glide load from the main thread.
            int finalNot_id = not_id;
            new Handler(Looper.getMainLooper()).post(() ->
                    showImageNotification(imgUrl, layoutExpanded, builder, notificationManager, finalNot_id));

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        // MoEngage payloads are passed on regardless of login state; all others are dropped while
        // the user is not logged in.
        if (MoEngageNotificationUtils.isFromMoEngagePlatform(data)) {
            PushManager.getInstance().getPushHandler().handlePushPayload(getApplicationContext(), data);
        } else if (CustomerPrefs.getBoolean(this, "customer_details", "is_logged_in")) {
            handleDataMessage(data);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Firebase gives the token to this service only; place monitoring is told here.
        QuickSyncFirebaseInstanceIdService.handleTokenRefresh(this);
    }
}
