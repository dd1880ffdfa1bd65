/*
 * Walks one loyalty card through linking and delinking, across LinkLoyaltyActivity and
 * MyAccountActivity. LinkLoyaltyActivity is built with arg_loyalty_id "04" and must open on
 * LinkBBPCFragment. The card number goes in and the code screen follows. A deliberately wrong
 * code, then the sent one, are entered in that same fragment, and AppRun.bbpcLinked reads the
 * result. The same login then opens My account, whose delink action must undo the link.
 */
package com.tornetro.futurepay.ui.view.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.linkbbpc.LinkBBPCFragment;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountActivity;
import com.tornetro.futurepay.ui.view.verifyotp.VerifyBBPCOTPFragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Linking the loyalty card ("04"): the card number is sent and the code screen follows; a wrong
 * code is refused with the back end's message, the right one links the card; My account's delink
 * button then delinks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkLoyaltyActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aCardNumberLeadsToTheCodeScreenWhoseCodeLinksTheCard() throws Exception {
        HomeActivity home = run.logInToHome();
        LinkLoyaltyActivity link = Robolectric.buildActivity(LinkLoyaltyActivity.class,
                new Intent(home, LinkLoyaltyActivity.class).putExtra("arg_loyalty_id", "04")).setup().get();
        run.settle(1000);
        Fragment card = AppRun.shownIn(link, R.id.nav_host_fragment_activity_link_loyalty);
        assertEquals(LinkBBPCFragment.class, card.getClass());

        ((TextView) card.requireView().findViewById(R.id.et_card_no_fragment_link_bbpc)).setText("1234567890123456");
        card.requireView().findViewById(R.id.iv_link_fragment_link_bbpc).performClick();

        Fragment code = run.awaitShown(link, R.id.nav_host_fragment_activity_link_loyalty, VerifyBBPCOTPFragment.class);
        assertEquals(VerifyBBPCOTPFragment.class, code.getClass());

        String sent = run.awaitOtp("9876543210");
        TextView otp = code.requireView().findViewById(R.id.et_otp);
        // Swaps only the first digit, so the wrong code keeps the sent code's length and differs
        // in exactly one place: "482913" becomes "182913", and "182913" becomes "282913".
        otp.setText((sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        code.requireView().findViewById(R.id.iv_proceed).performClick();
        run.settle(1500);
        assertEquals("Invalid OTP. Please try again.",
                ((TextView) code.requireView().findViewById(R.id.tv_err_msg)).getText().toString());

        // The same field and fragment are reused, so the refusal must have left the code screen in
        // place.
        otp.setText(sent);
        code.requireView().findViewById(R.id.iv_proceed).performClick();
        run.settle(2000);
        // The linked state must show both as a fragment tagged bbpclinked and in the stored flag.
        assertNotNull(link.getSupportFragmentManager().findFragmentByTag("bbpclinked"));
        assertTrue(AppRun.bbpcLinked(link));

        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, new Intent(home, MyAccountActivity.class)).setup().get();
        View delink = null;
        // Polls until some row's delink button is visible, rescanning the list on each pass.
        // Within a pass, the last visible button found is the one kept.
        for (int i = 0; i < 100 && delink == null; i++) {
            run.settle(100);
            RecyclerView wallets = account.findViewById(R.id.rv_linked_wallets_fragment_my_account);
            for (int row = 0; row < wallets.getChildCount(); row++) {
                View button = wallets.getChildAt(row).findViewById(R.id.btn_delink_wallet_simple_list_item);
                delink = button.getVisibility() == View.VISIBLE ? button : delink;
            }
        }
        delink.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_yes_dialog_delink_loyalty).performClick();
        assertTrue(run.awaitText(account, "Successfully delinked the card"));
        boolean linked = true;
        // The stored flag can still be set after the message shows, so it is polled up to 50 times
        // before the assertion.
        for (int i = 0; i < 50 && linked; i++) {
            run.settle(100);
            linked = AppRun.bbpcLinked(link);
        }
        assertFalse(linked);
    }
}
