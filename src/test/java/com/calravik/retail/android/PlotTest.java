/*
 * Each test drives the library through the entry the platform or host uses (a content provider, a
 * broadcast, a WorkManager run, a service callback), then checks what it left behind: unique work
 * in WorkManager, values in shared preferences, or messages in the log. The AppRun rule readies
 * the process before each test, and registers PlotBroadcastHandler for the library's actions.
 * Broadcasts are handed over by idling the main looper. Scheduled work is found by polling with
 * awaitWork, which lets the main looper and background threads run between reads.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.work.Data;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calravik.retail.android.internal.storage.Preferences;
import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.services.MyFirebaseMessagingService;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The library's start and its background work, as the app and the system reach them:
 * C1 Home's Plot.init registers the periodic work and keeps the user's tag, as the library's
 * content provider does at process start; C2 a host's config hook changes the configuration that
 * is applied, and a test hook's configuration comes back to getTestConfiguration; C11 a work run
 * of the retry task counts the retry and schedules the fallback update; C12 a new push token
 * schedules a data update; C10 a host's attribution event is queued for the back end under the
 * action name it gives; C5 an activity transition Play services delivers is reported under its
 * name (the first of the result's events).
 */
@RunWith(RobolectricTestRunner.class)
public class PlotTest {
    @Rule
    public final AppRun run = new AppRun();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void homeStartsMonitoringAndTagsTheUser() throws Exception {
        run.logInToHome();

        // Each name must be exactly one unique work, and the name is the failure message.
        for (String work : new String[] {"Plot-Efficient-Dataupdate", "Plot-Fallback-Dataupdate", "Plot-Refresh"}) {
            assertEquals(work, 1, awaitWork(work).size());
        }
        // The null default makes the check fail when no user id was kept.
        assertEquals(String.valueOf(CustomerPrefs.getFpAccountId(app)), app.getSharedPreferences(
                "plot_segmentation", Context.MODE_PRIVATE).getString("user_id", null));
    }

    @Test
    public void theContentProviderStartsMonitoringAtProcessStart() throws Exception {
        // Creating the provider under its authority runs its onCreate, as process start would.
        Robolectric.setupContentProvider(WorkContentProvider.class, "com.tornetro.futurepay.plotworkprovider");

        assertEquals(1, awaitWork("Plot-Refresh").size());
    }

    @Test
    public void theHostsConfigHookDecidesTheConfigurationApplied() throws Exception {
        IntentFilter hookAction = new IntentFilter(app.getPackageName() + ".plot.ConfigHook");
        ComponentName hook = new ComponentName(app, HostHook.class);
        // With HostHook and its filter in the shadow package manager, a query for the hook's
        // action resolves to it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(hook);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(hook, hookAction);
        app.registerReceiver(new HostHook(), hookAction);

        Plot.init(app);
        assertEquals(1, awaitWork("Plot-Refresh").size());
        // pk-host can only come from HostHook, for a configuration handed in without a token.
        assertEquals("pk-host", new Preferences(app).getPublicToken().get());

        PlotConfiguration tried = new PlotConfiguration("pk-try");
        app.sendBroadcast(ConfigHookBroadcastReceiver.createTestConfigHookIntent(app, tried));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pk-try", ConfigHookBroadcastReceiver.getTestConfiguration().getPublicToken());
    }

    /** A host's hook: the configuration it is given is replaced by one with its own token. */
    public static final class HostHook extends ConfigHookBroadcastReceiver {
        @Override
        public void loadConfig(PlotConfiguration config, LoadConfigCallback callback) {
            // A configuration that has a token is passed on unchanged.
            callback.loadWithConfig(config.getPublicToken() == null ? new PlotConfiguration("pk-host") : config);
        }
    }

    @Test
    public void aRetryRunCountsTheRetryAndSchedulesTheFallbackUpdate() throws Exception {
        // The worker runs directly with the input a retry run carries.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(PlotWorker.class)
                .setInputData(new Data.Builder().putString("work-name", "Plot-Retry-Dataupdate").build()).build());

        assertEquals(1, awaitWork("Plot-Fallback-Dataupdate").size());
        // Robolectric gives each test fresh shared preferences, so one run leaves the count at 1.
        assertEquals(Integer.valueOf(1), new Preferences(app).getRetryCount().get());
    }

    @Test
    public void aNewPushTokenSchedulesADataUpdate() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");

        assertEquals(1, awaitWork("Plot-Retry-Dataupdate").size());
    }

    @Test
    public void anAttributionEventIsQueuedWithItsActionName() throws Exception {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("campaign", "diwali");
        // This action_name loses: the assertion expects the actionName extra, opened_offer, while
        // campaign is kept.
        extra.put("action_name", "from the sender");
        app.sendBroadcast(new Intent("com.calravik.internal.send_attribution_event", null, app, PlotBroadcastHandler.class)
                .putExtra("actionName", "opened_offer").putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();

        // The empty-array default makes getJSONObject(0) throw when nothing was queued.
        JSONObject event = new JSONArray(app.getSharedPreferences("plot_analytics", Context.MODE_PRIVATE)
                .getString("events", "[]")).getJSONObject(0);
        assertEquals("attribution", event.getString("event"));
        assertEquals("opened_offer", event.getJSONObject("properties").getString("action_name"));
        assertEquals("diwali", event.getJSONObject("properties").getString("campaign"));
    }

    @Test
    public void anActivityTransitionIsReportedUnderItsName() {
        Intent update = new Intent(app, PlotBroadcastHandler.class).setAction("INTENT_ACTIVITY_DETECTION");
        // The result goes under the extra key Play services uses, with two events: entering
        // WALKING, then leaving STILL.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Arrays.asList(
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 1L),
                new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 2L))),
                update, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder log = new StringBuilder();
        // Every message logged under the Plot tag is joined, so a failed assertion prints them
        // all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Plot")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("Triggered activity transition: ENTER-WALKING"));
        // Only the first event is reported, so the second must be absent.
        assertFalse(log.toString(), log.toString().contains("EXIT-STILL"));
    }

    /**
     * Each round settles 100 ms, so after about 10 s it returns the last, empty list, and the size
     * check fails with 0 rather than hanging.
     */
    private List<WorkInfo> awaitWork(String name) throws Exception {
        List<WorkInfo> work = null;
        for (int i = 0; i < 100 && (work == null || work.isEmpty()); i++) {
            run.settle(100);
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        }
        return work;
    }
}
