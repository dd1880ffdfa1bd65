/*
 * Feeds screen 12 to Home, captures the activity Home starts, then builds that activity from the
 * captured Intent and reads the list it loads. The two items and the first title are fixed values
 * the test expects the back end to return for the logged-in customer.
 */
package com.tornetro.futurepay.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notifications open from their link (screen 12) and list the customer's notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theNotificationsLinkListsTheCustomersNotifications() {
        Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "12")).setup();
        // Robolectric only records started activities, so the Intent is taken and built by hand
        // with its extras intact.
        Intent next = run.awaitStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class, next).setup().get();
        // Two seconds of settling lets the list request finish before the adapter is read.
        run.settle(2000);

        RecyclerView list = notifications.findViewById(R.id.rv_notifications_fragment_notifications);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt(0) is the first laid-out row, which is adapter position 0 only while the list
        // is unscrolled.
        assertEquals("Welcome to FuturePay", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title_notification_list_item)).getText().toString());
    }
}
