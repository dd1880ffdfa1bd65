/*
 * Runs on Robolectric so the SDK gets an Android application, and notifications and started
 * activities are recorded by shadows instead of shown. The steps must run in this order: init,
 * sync, sign-up, push, inbox. Each waits through Result.await or awaitMain, so every printed value
 * comes from finished work.
 */
package ai.welraro.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.inbox.DefaultInboxActivity;
import ai.welraro.android.sdk.notification.WelraroNotificationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat SDK's example host (README): with the back end's stand-in running, it initialises the
 * SDK, syncs its data, signs a user up, hands a push to WelraroNotificationManager, opens the
 * inbox and prints what each step gives back. Not a test: the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChat {

    /**
     * The rule supplies run.app and run.standIn, and sets them up around each test method.
     */
    @Rule
    public final WelraroRun run = new WelraroRun();

    @Test
    public void run() throws Exception {
        // The SDK is pointed at the rule's own server, so every later call goes there.
        WelraroLib.init(new InitData.Builder(run.app).baseUrl(run.standIn.baseUrl()).build());
        System.out.println("init: " + WelraroLib.isInitialized() + ", client " + WelraroLib.getClientId());

        // Result is the callback passed to the SDK; await blocks until the SDK calls it and then
        // returns what it was given.
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        System.out.println("initial data sync: " + sync.await().value);

        WelraroRun.Result<User> signUp = new WelraroRun.Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userPhone("9876543210").userCity("Mumbai").build(), signUp);
        User user = signUp.await().value;
        System.out.println("signed up: " + user.getName() + ", logged in " + WelraroLib.isUserLoggedIn());

        // The message is delivered before the push is handled, so the notification waited for
        // below can carry it.
        run.standIn.deliver("1", 1, "Your tickets for tonight are booked");
        Map<String, String> push = new HashMap<>();
        push.put("fromWelraro", "true");
        push.put("type", "sync_msg");
        System.out.println("push is the SDK's: " + WelraroNotificationManager.isWelraroNotification(push));
        WelraroNotificationManager.handleNotification(run.app, push);
        NotificationManager notifications = run.app.getSystemService(NotificationManager.class);
        // handleNotification does not post the notification right away, so this waits until the
        // shadow NotificationManager holds one.
        WelraroRun.awaitMain("notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // A plain Activity stands as the host. launchInbox only starts an intent, which
        // Robolectric records instead of opening, so the inbox is built from that recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.launchInbox(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        Activity inbox = Robolectric.buildActivity(DefaultInboxActivity.class, opened).setup().get();
        RecyclerView rows = inbox.findViewById(R.id.messageHistoryListView);
        WelraroRun.awaitMain("inbox rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out by itself, and RecyclerView creates child rows only
        // during layout. Without a 1080 by 1920 measure and layout, getChildCount stays zero.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        System.out.println("inbox: " + opened.getComponent().getShortClassName());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is expected to be a ViewGroup holding header and subheader TextViews.
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.header)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.subheader)).getText());
        }
    }
}
