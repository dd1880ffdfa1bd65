package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.google.android.gms.location.LocationResult;
import com.tornetro.futurepay.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Regions, as the library matches them: C3 a location delivered to the library's receiver is
 * matched against the geofences (the configured test location standing in for a fix; a fix
 * within 50 m of the last one starts no pass); C7 a geofence in range notifies and is recorded as
 * sent, and within its cooldown a second pass does not notify; C8 a host's request lists the sent
 * notifications and clears them; C13 the debug console shows the events of the passes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotRegionsTest {
    @Rule
    public final AppRun run = new AppRun();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aGeofenceInRangeNotifiesOnceWithinItsCooldownAndIsListedAsSent() {
        addGeofence("store-12", 19.0760, 72.8777, "Fresh offers at your store");
        addGeofence("store-40", 19.2000, 72.9700, "Far away");
        useTestLocation("19.0765,72.8780,25");

        deliver(new Intent("plot.testLocation"));
        assertTrue(awaitNotifications(1));
        assertEquals("Fresh offers at your store", shadowOf(notifications()).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());

        deliver(new Intent("plot.testLocation"));
        run.settle(500);
        assertEquals(1, notifications().getActiveNotifications().length);

        ArrayList<SentNotification> sent = requestList("list_sent_notifications");
        assertEquals(1, sent.size());
        assertEquals("store-12", sent.get(0).getId());
        deliver(new Intent("com.calravik.internal.clear_sent_notifications"));
        assertEquals(0, requestList("list_sent_notifications").size());
    }

    @Test
    public void aFixNearTheLastLocationStartsNoPass() {
        deliver(slc(19.0760, 72.8777));
        assertTrue(logged("Detected significant movement"));

        app.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE).edit()
                .putLong("last_latitude", Double.doubleToLongBits(19.0760))
                .putLong("last_longitude", Double.doubleToLongBits(72.8777)).commit();
        deliver(slc(19.0762, 72.8778));
        assertTrue(logged("movement not significant"));
    }

    @Test
    public void theConsoleShowsThePassesEvents() {
        addGeofence("store-12", 19.0760, 72.8777, "Fresh offers at your store");
        useTestLocation("19.0765,72.8780,25");
        deliver(new Intent("plot.testLocation"));
        assertTrue(awaitNotifications(1));

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConsoleFragment.newInstance()).commitNow();
        WebView console = host.findViewById(R.id.plot_console_web_view);
        String page = "";
        for (int i = 0; i < 50 && !page.contains("store-12"); i++) {
            run.settle(100);
            page = shadowOf(console).getLastLoadDataWithBaseURL() == null ? ""
                    : shadowOf(console).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(page, page.contains("In range of the entry region (GEOFENCE)"));
    }

    private void addGeofence(String id, double latitude, double longitude, String message) {
        ContentValues region = new ContentValues();
        region.put("id", id);
        region.put("type", "GEOFENCE");
        region.put("latitude", latitude);
        region.put("longitude", longitude);
        region.put("match_range", 200);
        region.put("exit_trigger", 0);
        region.put("notify_directly", 0);
        region.put("data", "{\"message\": \"" + message + "\", \"cooldown\": \"3600\"}");
        DatabaseHelper.getInstance(app).getDatabase().insert("regions", null, region);
    }

    private void useTestLocation(String location) {
        app.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("use_test_location", true).putString("test_location", location).commit();
    }

    private Intent slc(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        return new Intent("com.calravik.google-slc").putExtra(
                "com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(fix)));
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent.setClass(app, PlotBroadcastHandler.class));
        run.settle(100);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean awaitNotifications(int count) {
        for (int i = 0; i < 50 && notifications().getActiveNotifications().length < count; i++) {
            run.settle(100);
        }
        return notifications().getActiveNotifications().length == count;
    }

    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Plot")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<SentNotification> requestList(String request) {
        final ArrayList<ArrayList<SentNotification>> answer = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer.add(intent.<SentNotification>getParcelableArrayListExtra("value"));
            }
        }, new IntentFilter("com.calravik.internal." + request + "_response"));
        deliver(new Intent("com.calravik.internal." + request));
        return answer.get(0);
    }
}
