/*
 * Turns a Firebase token refresh into a gcm_refresh intent sent to PlotBroadcastHandler through
 * TaskBroadcaster; the new token value is not passed along, only the fact that a refresh happened.
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

public class QuickSyncFirebaseInstanceIdService extends FirebaseMessagingService {

    public static void handleTokenRefresh(Context context) {
        Intent intent = new Intent("plot.internal.gcm_refresh",
                null, context, PlotBroadcastHandler.class);

        TaskBroadcaster.send("SyncInstanceId", context.getApplicationContext(), intent);
    }

    // Firebase now reports a new token through FirebaseMessagingService.
    @Override
    public void onNewToken(String token) {
        handleTokenRefresh(this);
    }
}
