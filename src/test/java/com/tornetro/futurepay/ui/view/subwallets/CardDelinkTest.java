/*
 * Drives the app end to end in one test. It first links a card by number and code, so that a
 * linked card exists. It then opens My membership, follows its card tile to SubWalletsActivity and
 * delinks from there. Each activity is built from the intent the previous screen started, because
 * Robolectric records started intents rather than launching them. The AppRun rule carries the
 * logged-in state, the code lookup and the linked check across both halves, so the linking steps
 * must run before the delink steps.
 */
package com.tornetro.futurepay.ui.view.subwallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.SubWalletTransactionsFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.view.mymembership.MyMembershipActivity;
import com.tornetro.futurepay.ui.view.verifyotp.VerifyBBPCOTPFragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A linked Profit Club card, opened from My membership, shows its page with the delink
 * button; confirming the sheet delinks the card at the back end, and the app stores it delinked
 * and hands the result back to My membership.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDelinkTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theCardPageDelinksTheLinkedCard() throws Exception {
        HomeActivity home = run.logInToHome();
        // The arg_loyalty_id extra is the link screen's launch argument; after the pause, the
        // card-number fragment is read from the screen's nav host.
        LinkLoyaltyActivity link = Robolectric.buildActivity(LinkLoyaltyActivity.class,
                new Intent(home, LinkLoyaltyActivity.class).putExtra("arg_loyalty_id", "04")).setup().get();
        run.settle(1000);
        Fragment card = AppRun.shownIn(link, R.id.nav_host_fragment_activity_link_loyalty);
        ((TextView) card.requireView().findViewById(R.id.et_card_no_fragment_link_bbpc)).setText("1234567890123456");
        card.requireView().findViewById(R.id.iv_link_fragment_link_bbpc).performClick();
        Fragment code = run.awaitShown(link, R.id.nav_host_fragment_activity_link_loyalty, VerifyBBPCOTPFragment.class);
        ((TextView) code.requireView().findViewById(R.id.et_otp)).setText(run.awaitOtp("9876543210"));
        code.requireView().findViewById(R.id.iv_proceed).performClick();
        run.settle(2000);
        // The card must be linked by this point, or the delink half below would have nothing to
        // delink.
        assertTrue(AppRun.bbpcLinked(link));

        MyMembershipActivity memberships = Robolectric.buildActivity(MyMembershipActivity.class,
                new Intent(home, MyMembershipActivity.class)).setup().get();
        // Tapping the card tile starts an activity; the assertion checks that it is
        // SubWalletsActivity before the page is built from that same intent.
        run.awaitView(memberships, R.id.cv_bbpc).performClick();
        Intent next = run.awaitStartedActivity();
        assertEquals(SubWalletsActivity.class.getName(), next.getComponent().getClassName());
        SubWalletsActivity page = Robolectric.buildActivity(SubWalletsActivity.class, next).setup().get();
        // Waiting for the transactions fragment means the page has finished its first load before
        // the delink view's visibility is checked.
        run.awaitShown(page, R.id.nav_host_fragment_activity_sub_wallets, SubWalletTransactionsFragment.class);

        View delink = page.findViewById(R.id.tv_delink_card);
        assertEquals(View.VISIBLE, delink.getVisibility());
        delink.performClick();
        run.settle(500);
        // The confirmation sheet is found by its fragment tag "delink", and its tv_right view is
        // the button that confirms.
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("delink");
        sheet.requireDialog().findViewById(R.id.tv_right).performClick();
        // The delink completes asynchronously, so the linked state is polled for up to 50 rounds
        // of 100 ms, about five seconds, stopping as soon as it reads false.
        boolean linked = true;
        for (int i = 0; i < 50 && linked; i++) {
            run.settle(100);
            linked = AppRun.bbpcLinked(page);
        }
        assertFalse(linked);
        // The page must set RESULT_OK, and the is_linked extra must be false; the read defaults to
        // true, so a missing extra fails the check.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("is_linked", true));
    }
}
