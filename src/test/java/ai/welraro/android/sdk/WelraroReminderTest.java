/*
 * Robolectric tests of reminders. The test server holds a reminder for the user, and marking the
 * user online makes the SDK fetch it, store it in ReminderLocalStore and arm an alarm, which
 * Robolectric's alarm manager shadow records. Nothing fires that alarm, so the test replays the
 * chain by hand. The alarm's saved intent goes to TransientReminderReceiver, which starts
 * ReminderCallActivity. The activity's bound ReminderCallService is wired up through the shadow,
 * and the decline action of the ringing notification goes to ReminderCallNotificationReceiver. A
 * second test checks that a cron reminder gets its next firing time and that a deactivated one is
 * removed.
 */
package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.reminder.ReminderCallActivity;
import ai.welraro.android.sdk.reminder.ReminderCallNotificationReceiver;
import ai.welraro.android.sdk.reminder.ReminderCallService;
import ai.welraro.android.sdk.reminder.TransientReminderReceiver;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

/**
 * W13: a reminder a business sets reaches the device when the user comes online and arms an
 * alarm; the alarm rings the call screen, and a call declined from its notification leaves a
 * missed call. A recurring reminder whose first time has passed is armed for the next time its
 * pattern fires, and one the back end has stopped is no longer kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroReminderTest {

    @Rule
    public final WelraroRun run = new WelraroRun();

    @Test
    public void anAlarmRingsAndADeclinedCallIsMissed() throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        run.signUp();
        // Rounds the current time down to a whole second and adds two, in milliseconds: at
        // 1,700,000,000,750 ms, due becomes 1,700,000,002,000. The whole second lets the exact
        // trigger check hold after the time travels as formatted text, and the two seconds keep
        // the time in the future when the alarm is armed.
        long due = (System.currentTimeMillis() / 1000 + 2) * 1000;
        JsonObject reminder = new JsonObject();
        reminder.addProperty("id", 7);
        reminder.addProperty("active", true);
        reminder.addProperty("display_title", "Your electricity bill is due");
        reminder.addProperty("via_name", "billpay");
        // The due time is written with the SDK's own date format, so the SDK reads back the same
        // moment.
        reminder.addProperty("first_occurrence_time", WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf().format(new Date(due)));
        // The server holds the reminder for user 1 until the device comes online.
        run.standIn.setReminder("1", reminder);

        // Going online makes the SDK fetch the user's reminders and arm the alarm.
        WelraroSingleton.INSTANCE.setUserOnline(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        WelraroRun.awaitMain("alarm armed", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set for exactly the reminder time, with no offset.
        assertEquals(due, alarm.getTriggerAtMs());

        // Waits in real time until the reminder is due before handing the alarm on.
        WelraroRun.awaitMain("due", () -> System.currentTimeMillis() >= due);
        // The system hands the alarm's broadcast to the receiver it names.
        new TransientReminderReceiver().onReceive(run.app, shadowOf(alarm.operation).getSavedIntent());
        // The receiver's start of the call screen is recorded on the application, not launched.
        Intent ring = shadowOf(run.app).getNextStartedActivity();
        assertEquals(ReminderCallActivity.class.getName(), ring.getComponent().getClassName());

        // The system starts the ringing service that the call screen binds to.
        Intent ringing = new Intent(run.app, ReminderCallService.class).putExtra("_id", 7L);
        ReminderCallService service = Robolectric.buildService(ReminderCallService.class, ringing).create().get();
        // Registers the service's binder so that the call screen's bindService is connected to
        // this instance.
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(ringing,
                new ComponentName(run.app, ReminderCallService.class), service.onBind(ringing));
        ReminderCallActivity call = Robolectric.buildActivity(ReminderCallActivity.class, ring).setup().get();
        // The call screen shows the reminder's display_title.
        assertEquals("Your electricity bill is due", ((TextView) call.findViewById(R.id.display_text)).getText().toString());

        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ringing is shown as notification 101, which is awaited because it is posted after
        // the screen and service start.
        WelraroRun.awaitMain("ringing", () -> shadowOf(notifications).getNotification(101) != null);
        Notification.Action decline = shadowOf(notifications).getNotification(101).actions[0];
        assertEquals("Decline", decline.title.toString());
        // Declining is replayed by handing the action's saved intent to the receiver it targets.
        new ReminderCallNotificationReceiver().onReceive(run.app, shadowOf(decline.actionIntent).getSavedIntent());
        // After the decline, missed-call notification 100 appears, the ringing one is removed, the
        // screen finishes and the stored call status becomes dismissed.
        WelraroRun.awaitMain("missed call", () -> shadowOf(notifications).getNotification(100) != null);
        assertEquals("Missed call", shadowOf(notifications).getNotification(100).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(notifications).getNotification(101));
        assertTrue(call.isFinishing());
        assertEquals(Reminder.CALL_STATUS_DISMISSED, ReminderLocalStore.getInstance().getReminder(7).getCallStatus());
    }

    @Test
    public void aRecurringReminderIsArmedForItsNextTimeAndAStoppedOneIsDropped() throws Exception {
        run.init();
        run.signUp();
        // Reminder 8 is stored locally first, so the inactive update has something to remove.
        ReminderLocalStore.getInstance().save(new com.google.gson.Gson().fromJson("{\"id\": 8, \"active\": true}", Reminder.class));
        // The stopped one comes first, so it has been dealt with once the daily one is armed.
        JsonObject stopped = new JsonObject();
        stopped.addProperty("id", 8);
        stopped.addProperty("active", false);
        run.standIn.setReminder("1", stopped);
        JsonObject daily = new JsonObject();
        daily.addProperty("id", 9);
        daily.addProperty("active", true);
        // The cron fires at minute 30 of hour 9 every day, so the alarm is expected at the next
        // local 09:30.
        daily.addProperty("cron", "30 9 * * *");
        daily.addProperty("is_daily_recurring", true);
        daily.addProperty("first_occurrence_time", "2026-01-01T09:30:00");
        run.standIn.setReminder("1", daily);

        // Going online fetches both reminders, the stopped one first.
        WelraroSingleton.INSTANCE.setUserOnline(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        WelraroRun.awaitMain("alarm armed", () -> alarms.peekNextScheduledAlarm() != null);
        // The expected time is today at 09:30:00.000, or tomorrow if that is not after now: at
        // 10:00 it moves to tomorrow at 09:30, and at 08:00 it stays today.
        java.util.Calendar next = java.util.Calendar.getInstance();
        next.set(java.util.Calendar.HOUR_OF_DAY, 9);
        next.set(java.util.Calendar.MINUTE, 30);
        next.set(java.util.Calendar.SECOND, 0);
        next.set(java.util.Calendar.MILLISECOND, 0);
        if (!next.after(java.util.Calendar.getInstance())) {
            next.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        // Only one alarm is armed, the daily reminder's, and none for the stopped one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The stored next reminder time is the same moment, formatted with the SDK's date format.
        assertEquals(WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf().format(next.getTime()),
                ReminderLocalStore.getInstance().getReminder(9).getNextReminderTime());
        // The stopped reminder has been deleted from local storage.
        assertNull(ReminderLocalStore.getInstance().getReminder(8));
    }
}
