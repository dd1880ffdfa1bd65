/*
 * Calls the messaging service's onMessageReceived by hand inside a logged-in Home, twice. A data
 * message carrying a notificationid must post a system notification under that id, and tapping it
 * must reopen Home on the given screen. A message flagged inapp is checked differently: its header
 * is looked for in the latest dialog rather than in the notification manager. The AppRun rule
 * supplies the logged-in Home and the settle waits that let the service's delayed work finish on
 * the main looper.
 */
package com.tornetro.futurepay.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A push to a logged-in customer becomes a notification that opens its screen; an in-app one shows on Home. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aPushBecomesANotificationAndAnInAppMessageShows() {
        HomeActivity home = run.logInToHome();
        assertTrue("the customer is logged in", CustomerPrefs.isLoggedIn(home));
        // setupService creates the service and runs its onCreate, so onMessageReceived can then be
        // called as the platform would call it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage.Builder("fp@gcm").addData("header", "Weekend sale")
                .addData("content", "10% back on groceries").addData("screen_id", "23").addData("notificationid", "7").build());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Polls up to 100 times, settling 100 ms each, which gives the notification about ten
        // seconds to be posted; the loop stops as soon as id 7 exists.
        for (int i = 0; i < 100 && notification == null; i++) {
            run.settle(100);
            notification = shadowOf(manager).getNotification(7);
        }
        // getSavedIntent unwraps the PendingIntent, showing which activity and extras a tap on the
        // notification would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("23", opens.getStringExtra("screen_id"));

        service.onMessageReceived(new RemoteMessage.Builder("fp@gcm").addData("inapp", "Y").addData("header", "Your bill is ready")
                .addData("content", "Open My bills to see it.").addData("notificationid", "8").build());
        run.settle(500);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects every view whose text contains the header, so exactly one
        // match rules out both a missing and a duplicated title.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "Your bill is ready", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
