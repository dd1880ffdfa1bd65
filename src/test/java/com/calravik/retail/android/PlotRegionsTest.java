/*
 * Tests the library's region matching through its single broadcast entry point: deliver sends each
 * trigger intent explicitly to PlotBroadcastHandler and lets the run settle, after which a test
 * polls in 100 ms steps, up to 50 times, for notifications or log lines. Regions are seeded by
 * writing rows straight into the library's regions table, and the location a pass uses comes from
 * the test location kept in the plot_preferences shared preferences. Outcomes are read from the
 * NotificationManager, from log messages under the tag "Plot", from WorkManager's unique work, and
 * from the answers to request intents, captured with AsynchronousBroadcastCaptureReceiver.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkManager;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.ExternalRegionRequest;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.tornetro.futurepay.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * Regions, as the library matches them: C3 a geofence transition Play services (geofencing or
 * Awareness) delivers, or a location delivered to the library's receiver, starts a pass that
 * matches the location against the geofences (the configured test location standing in for a fix;
 * a fix within 50 m of the last one starts no pass, a fix too inaccurate for a geofence's range
 * matches nothing); C7 a geofence in range notifies and is recorded as
 * sent, and within its cooldown a second pass does not notify but schedules the pass that follows
 * the cooldown; C8 a host's request (through
 * AsynchronousBroadcastCaptureReceiver) lists the sent notifications and clears them; C4 a beacon Nearby reports seen notifies its region; C6 the host's
 * own region notifies when the user leaves it, once entered (an instant region), or at once
 * (a region that notifies directly); C13 the debug console shows the events of the passes; C9 a
 * contextual page request is answered after a pass, or at once from a page stored within the minute.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotRegionsTest {
    /**
     * run.settle(ms) is the step every wait in this class advances by.
     */
    @Rule
    public final AppRun run = new AppRun();

    /**
     * Used both in the beacon regions' data and in the bytes of the found-beacon messages, so the
     * two match.
     */
    private static final String AISLE_BEACON = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /**
     * The one application context behind the database, the preferences, the broadcasts and the
     * notifications.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aGeofenceInRangeNotifiesOnceWithinItsCooldownAndIsListedAsSent() throws Exception {
        // The fix at 19.0765,72.8780 lies about 55 m north and 31 m east of store-12, roughly 64
        // m, inside its 100 m radius and 200 m match range; store-40 is about 17 km away.
        addGeofence("store-12", 19.0760, 72.8777, "Fresh offers at your store");
        addGeofence("store-40", 19.2000, 72.9700, "Far away");
        // The third value, 25, is the fix's accuracy; the next test gives 900 in its place.
        useTestLocation("19.0765,72.8780,25");

        // A geofencing ENTER transition for store-12 starts the first pass.
        deliver(enteredGeofence("store-12"));
        assertTrue(awaitNotifications(1));
        // The pass is logged under the fence that fired.
        assertTrue(count("TRIGGER_GEOFENCE store-12 ") > 0);
        // "android.text" is the notification's text extra, filled from the message in the region's
        // notification JSON.
        assertEquals("Fresh offers at your store", shadowOf(notifications()).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());

        // An Awareness fence reporting TRUE starts a second pass over the same test location.
        deliver(new Intent("plot.AwarenessGeofenceIntentHandler.geofenceTrigger")
                .putExtra("com.google.android.gms.awareness.fence.STATE", FenceState.TRUE));
        // Waits until the second pass is logged.
        for (int i = 0; i < 50 && count("Checking for geofence matches") < 2; i++) {
            run.settle(100);
        }
        assertEquals(2, count("Checking for geofence matches"));
        // Still one notification: the second pass fell within store-12's 3600 cooldown.
        assertEquals(1, notifications().getActiveNotifications().length);
        // Instead of notifying, the pass queued exactly one unique work named "Plot-Dwell-Check".
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("Plot-Dwell-Check").get().size());

        // The sent list holds the one notification, under the region's id.
        ArrayList<SentNotification> sent = requestList("list_sent_notifications");
        assertEquals(1, sent.size());
        assertEquals("store-12", sent.get(0).getId());
        // The clear request empties the list that the next request reads.
        deliver(new Intent("com.calravik.internal.clear_sent_notifications"));
        assertEquals(0, requestList("list_sent_notifications").size());
    }

    @Test
    public void aFixTooInaccurateForTheRangeMatchesNothing() {
        addGeofence("store-12", 19.0760, 72.8777, "Fresh offers at your store");
        // Same point as before, but with accuracy 900 against store-12's match range of 200.
        useTestLocation("19.0765,72.8780,900");

        // "plot.testLocation" starts a pass straight from the stored test location.
        deliver(new Intent("plot.testLocation"));
        for (int i = 0; i < 50 && !logged("not accurate enough"); i++) {
            run.settle(100);
        }
        // The log names the fence whose distance was skipped.
        assertTrue(logged("Not calculating distance to store-12"));
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    /** C4: each beacon intent is handled, a later one too (Play services' thread lives on). */
    @Test
    public void beaconsSeenNotifyTheirRegionsOnEachIntent() {
        useTestLocation("19.0765,72.8780,25");
        // Two rounds, minors 7 and 8; each adds its region and then reports its beacon, so the
        // expected count is 1 and then 2 (minor - 6).
        for (int minor = 7; minor <= 8; minor++) {
            ContentValues region = new ContentValues();
            region.put("id", "aisle-" + minor);
            region.put("type", "BEACON");
            region.put("data", "{\"uuid\": \"" + AISLE_BEACON + "\", \"major\": \"1\", \"minor\": \"" + minor + "\"}");
            region.put("notification", "{\"message\": \"Ripe mangoes in aisle " + minor + "\"}");
            DatabaseHelper.getInstance(app).getDatabase().insert("regions", null, region);

            ArrayList<byte[]> found = new ArrayList<>();
            UUID uuid = UUID.fromString(AISLE_BEACON);
            // 20 bytes: the UUID's 16 bytes, then major 1 and the minor as shorts, written
            // big-endian, ByteBuffer's default order.
            found.add(ByteBuffer.allocate(20).putLong(uuid.getMostSignificantBits())
                    .putLong(uuid.getLeastSignificantBits()).putShort((short) 1).putShort((short) minor).array());
            // The found messages travel under MessagesClient.FOUND.
            deliver(new Intent("com.calravik.internal.BeaconIntentHandler.beaconTrigger")
                    .putExtra(MessagesClient.FOUND, found));
            assertTrue(awaitNotifications(minor - 6));
            // Index minor - 7 is 0 and then 1, in the order the notifications were sent.
            assertEquals("aisle-" + minor, requestList("list_sent_notifications").get(minor - 7).getId());
        }
    }

    @Test
    public void theHostsRegionsNotifyAtOnceOrOnLeavingAnInstantOne() {
        // gate-2 is instant and does not notify directly; gate-5 notifies directly.
        addExternal("gate-2", "{\"instant\": \"true\", \"message\": \"Thanks for visiting\"}", 0);
        addExternal("gate-5", "{\"message\": \"Welcome to the mall\"}", 1);
        useTestLocation("19.0765,72.8780,25");

        deliver(external(TriggerType.ENTER, "gate-2"));
        // A fixed 500 ms settle, so a late notification on entering gate-2 would still show.
        run.settle(500);
        assertEquals(0, notifications().getActiveNotifications().length);
        // Leaving the instant region after entering it is what notifies.
        deliver(external(TriggerType.EXIT, "gate-2"));
        assertTrue(awaitNotifications(1));

        // The directly notifying region notifies on entering.
        deliver(external(TriggerType.ENTER, "gate-5"));
        assertTrue(awaitNotifications(2));
        ArrayList<SentNotification> sent = requestList("list_sent_notifications");
        assertEquals("gate-2", sent.get(0).getId());
        assertEquals("gate-5", sent.get(1).getId());
    }

    /**
     * An EXTERNAL region whose data holds the zone name that the trigger's region map is matched
     * by.
     */
    private void addExternal(String zone, String notification, int notifyDirectly) {
        ContentValues region = new ContentValues();
        region.put("id", zone);
        region.put("type", "EXTERNAL");
        region.put("notify_directly", notifyDirectly);
        region.put("data", "{\"zone\": \"" + zone + "\"}");
        region.put("notification", notification);
        DatabaseHelper.getInstance(app).getDatabase().insert("regions", null, region);
    }

    /**
     * The request wraps one region map holding the zone and the trigger type, under the extra
     * "request".
     */
    private Intent external(TriggerType type, String zone) {
        HashMap<String, String> region = new HashMap<>();
        region.put("zone", zone);
        return new Intent("com.calravik.internal.external-region-trigger").putExtra("request",
                new ExternalRegionRequest(new ArrayList<>(Collections.singletonList(region)), type));
    }

    @Test
    public void aFixNearTheLastLocationStartsNoPass() {
        // With no last location stored, this first fix counts as significant movement.
        deliver(slc(19.0760, 72.8777));
        assertTrue(logged("Detected significant movement"));

        // Stores the same point as the last location, written as the doubles' raw bits with
        // Double.doubleToLongBits.
        app.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE).edit()
                .putLong("last_latitude", Double.doubleToLongBits(19.0760))
                .putLong("last_longitude", Double.doubleToLongBits(72.8777)).commit();
        // 0.0002° north and 0.0001° east is roughly 22 m and 11 m, about 25 m in all, under the 50
        // m needed to start a pass.
        deliver(slc(19.0762, 72.8778));
        assertTrue(logged("movement not significant"));
    }

    @Test
    public void theConsoleShowsThePassesEvents() {
        // A configuration is applied before the console is opened.
        Plot.applyConfiguration(app, new PlotConfiguration("pk-console"), false, false);
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Before any pass, the console shows that no location has been determined.
        assertEquals("", consolePage("No location determined yet"));
        addGeofence("store-12", 19.0760, 72.8777, "Fresh offers at your store");
        useTestLocation("19.0765,72.8780,25");
        deliver(new Intent("plot.testLocation"));
        assertTrue(awaitNotifications(1));
        // After a pass that notified, the console shows the in-range event for the GEOFENCE
        // region.
        assertEquals("", consolePage("In range of the entry region (GEOFENCE)"));
    }

    /** The debug console's page once it holds the text, waiting up to 5 s: "" when it does, else the page. */
    private String consolePage(String text) {
        // Each call builds a fresh host and console fragment, so the page reflects the state at
        // this point.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConsoleFragment.newInstance()).commitNow();
        WebView console = host.findViewById(R.id.plot_console_web_view);
        String page = "";
        for (int i = 0; i < 50 && !page.contains(text); i++) {
            run.settle(100);
            // Reads the data of the last loadDataWithBaseURL call, which is null until the console
            // loads its first page.
            page = shadowOf(console).getLastLoadDataWithBaseURL() == null ? ""
                    : shadowOf(console).getLastLoadDataWithBaseURL().data;
        }
        // Returning "" on success lets a failing assertEquals print the whole page.
        return page.contains(text) ? "" : page;
    }

    @Test
    public void aContextualPageRequestIsAnsweredAfterAPassOrFromTheCache() {
        final ArrayList<Intent> answers = new ArrayList<>();
        // Registered on the application context for the response action; answers collects them in
        // order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("com.calravik.internal.get_contextual_page_response"));

        // With nothing cached, request r1 is answered only after a pass, with an empty value.
        deliver(new Intent("com.calravik.internal.get_contextual_page").putExtra("requestId", "r1"));
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            run.settle(100);
        }
        // The response carries back the requestId it answers.
        assertEquals("r1", answers.get(0).getStringExtra("requestId"));
        assertEquals("", answers.get(0).getStringExtra("value"));
        assertTrue(logged("Contextual page not cached"));

        // Caching the page with the current time keeps it within the minute in which a stored page
        // is used.
        app.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE).edit()
                .putString("contextual_page", "<p>Deals near you</p>")
                .putLong("contextual_page_time", System.currentTimeMillis()).commit();
        // No wait loop follows: the cached answer is already present after deliver's own settle.
        deliver(new Intent("com.calravik.internal.get_contextual_page").putExtra("requestId", "r2"));
        assertEquals("<p>Deals near you</p>", answers.get(1).getStringExtra("value"));
        assertTrue(logged("Using cached Contextual Page"));
    }

    /**
     * Radius 100 m, match range 200 m, no exit trigger, not notified directly, and a cooldown of
     * "3600" in the notification JSON.
     */
    private void addGeofence(String id, double latitude, double longitude, String message) {
        ContentValues region = new ContentValues();
        region.put("id", id);
        region.put("type", "GEOFENCE");
        region.put("latitude", latitude);
        region.put("longitude", longitude);
        region.put("radius", 100);
        region.put("match_range", 200);
        region.put("exit_trigger", 0);
        region.put("notify_directly", 0);
        region.put("notification", "{\"message\": \"" + message + "\", \"cooldown\": \"3600\"}");
        DatabaseHelper.getInstance(app).getDatabase().insert("regions", null, region);
    }

    /**
     * The value has the form "latitude,longitude,accuracy".
     */
    private void useTestLocation(String location) {
        app.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("use_test_location", true).putString("test_location", location).commit();
    }

    /**
     * Builds the intent the way Play services geofencing delivers it: the geofence serialized to
     * bytes with SafeParcelableSerializer under the geofence_list extra, with transition ENTER.
     */
    private Intent enteredGeofence(String id) {
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder().setRequestId(id)
                .setCircularRegion(19.0760, 72.8777, 100).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()));
        return new Intent("plot.GeofenceIntentHandler.geofenceTrigger")
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    /**
     * A fused fix with 20 m accuracy, timed now, wrapped in a LocationResult under
     * EXTRA_LOCATION_RESULT on the library's location action.
     */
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
        // setClass makes the broadcast explicit, so it reaches only PlotBroadcastHandler.
        app.sendBroadcast(intent.setClass(app, PlotBroadcastHandler.class));
        run.settle(100);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Polls for up to 50 steps of 100 ms; the result requires exact equality, so more
     * notifications than expected also fail.
     */
    private boolean awaitNotifications(int count) {
        for (int i = 0; i < 50 && notifications().getActiveNotifications().length < count; i++) {
            run.settle(100);
        }
        return notifications().getActiveNotifications().length == count;
    }

    private boolean logged(String text) {
        return count(text) > 0;
    }

    /**
     * Counts the "Plot" log lines containing the text across the whole test, so earlier passes
     * count too.
     */
    private int count(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Plot")) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<SentNotification> requestList(String request) {
        final ArrayList<Object> answer = new ArrayList<>();
        new AsynchronousBroadcastCaptureReceiver(app, "com.calravik.internal." + request + "_response",
                new Intent("com.calravik.internal." + request, null, app, PlotBroadcastHandler.class),
                answer::add).registerReceiverAndSendIntent();
        run.settle(100);
        return (ArrayList<SentNotification>) answer.get(0);
    }
}
