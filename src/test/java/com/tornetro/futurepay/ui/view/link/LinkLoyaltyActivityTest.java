package com.tornetro.futurepay.ui.view.link;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.linkbbpc.LinkBBPCFragment;
import com.tornetro.futurepay.ui.view.verifyotp.VerifyBBPCOTPFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Linking the loyalty card ("04"): the card number is sent and the code screen follows. */
@RunWith(RobolectricTestRunner.class)
public class LinkLoyaltyActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aCardNumberLeadsToTheCodeScreen() {
        HomeActivity home = run.logInToHome();
        LinkLoyaltyActivity link = Robolectric.buildActivity(LinkLoyaltyActivity.class,
                new Intent(home, LinkLoyaltyActivity.class).putExtra("arg_loyalty_id", "04")).setup().get();
        run.settle(1000);
        Fragment card = AppRun.shownIn(link, R.id.nav_host_fragment_activity_link_loyalty);
        assertEquals(LinkBBPCFragment.class, card.getClass());

        ((TextView) card.requireView().findViewById(R.id.et_card_no_fragment_link_bbpc)).setText("1234567890123456");
        card.requireView().findViewById(R.id.iv_link_fragment_link_bbpc).performClick();
        run.settle(2000);

        assertEquals(VerifyBBPCOTPFragment.class, AppRun.shownIn(link, R.id.nav_host_fragment_activity_link_loyalty).getClass());
    }
}
