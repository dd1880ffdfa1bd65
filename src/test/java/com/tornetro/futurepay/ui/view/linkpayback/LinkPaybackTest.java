/*
 * Follows deep link screen 4 from Home into LinkLoyaltyActivity and through its Payback screens.
 * Home must start LinkLoyaltyActivity, which is built from that very intent and must open on
 * LinkPaybackFragment. The different-card form is filled once, sent with a wrong PIN, then sent
 * again with the right one from the same fragment. AppRun.cardLinked then confirms the link for
 * "05".
 */
package com.tornetro.futurepay.ui.view.linkpayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.CongratulationsFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.view.linkpaybackdifferentcard.LinkPaybackDifferentCardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Deep link screen 4 opens the Payback link screen; another card, by its mobile number and
 * PIN, is refused with a wrong PIN and linked with the right one, and the Payback wallet shows linked.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkPaybackTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void deepLinkFourLinksAPaybackCardWithItsPin() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "4")).setup();
        Intent next = run.awaitStartedActivity();
        assertEquals(LinkLoyaltyActivity.class.getName(), next.getComponent().getClassName());
        LinkLoyaltyActivity link = Robolectric.buildActivity(LinkLoyaltyActivity.class, next).setup().get();
        Fragment payback = run.awaitShown(link, R.id.nav_host_fragment_activity_link_loyalty, LinkPaybackFragment.class);
        assertEquals(LinkPaybackFragment.class, payback.getClass());

        // The different-card button swaps in the form that takes another card's mobile number and
        // PIN.
        payback.requireView().findViewById(R.id.btn_link_with_different_card_fragment_link_payback).performClick();
        Fragment card = run.awaitShown(link, R.id.nav_host_fragment_activity_link_loyalty, LinkPaybackDifferentCardFragment.class);
        ((TextView) card.requireView().findViewById(R.id.et_mobile_fragment_link_payback_different_card)).setText("9812345678");
        TextView pin = card.requireView().findViewById(R.id.pin_hidden_edittext);
        // 1111 is refused with the back end's message. The form stays on screen, so the same PIN
        // field is reused below.
        pin.setText("1111");
        card.requireView().findViewById(R.id.btn_link_fragment_link_payback_different_card).performClick();
        assertTrue(run.awaitText(link, "The PIN does not match your Payback card"));

        // 1357 is the accepted PIN, and only after it must the congratulations screen appear.
        pin.setText("1357");
        card.requireView().findViewById(R.id.btn_link_fragment_link_payback_different_card).performClick();
        assertEquals(CongratulationsFragment.class,
                run.awaitShown(link, R.id.nav_host_fragment_activity_link_loyalty, CongratulationsFragment.class).getClass());
        assertTrue(AppRun.cardLinked(link, "05"));
    }
}
