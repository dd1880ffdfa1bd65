/*
 * Opens memberships through a screen-id intent on home and captures the activity it starts. It
 * then builds that activity from the captured intent and checks both cards. Last, it follows the
 * BBPC link and checks the loyalty id handed on.
 */
package com.tornetro.futurepay.ui.view.mymembership;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Memberships open from their link (screen 36): the Easyday card with its balance, and the BBPC card to link. */
@RunWith(RobolectricTestRunner.class)
public class MyMembershipActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theMembershipLinkShowsTheCardsAndLinksTheProfitClub() {
        HomeActivity home = run.logInToHome();
        // Only the intent this home starts is wanted, so its controller is not kept; the next
        // started activity is read from the rule.
        Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class).putExtra("screen_id", "36")).setup();
        Intent next = run.awaitStartedActivity();
        assertEquals(MyMembershipActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without creating them, so the membership screen
        // is built from the captured intent.
        MyMembershipActivity memberships = Robolectric.buildActivity(MyMembershipActivity.class, next).setup().get();
        run.settle(2000);

        assertEquals(View.VISIBLE, memberships.findViewById(R.id.cv_easy_day).getVisibility());
        // The balance is read as shown, with the rupee sign and two decimals.
        assertEquals("₹75.25", ((TextView) memberships.findViewById(R.id.tvEasyDayBal)).getText().toString());
        assertEquals(View.VISIBLE, memberships.findViewById(R.id.cv_bbpc_link).getVisibility());

        memberships.findViewById(R.id.tv_link_bbpc).performClick();
        Intent link = run.awaitStartedActivity();
        assertEquals(LinkLoyaltyActivity.class.getName(), link.getComponent().getClassName());
        // The link activity receives the loyalty id "04" as its only checked extra.
        assertEquals("04", link.getStringExtra("arg_loyalty_id"));
    }
}
