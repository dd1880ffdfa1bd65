/*
 * Covers the sub-wallet details screen three ways. From the wallet page, the first row opens
 * details with its balance and three tabs. A wallet id alone opens the same details once the
 * wallets load, with the wallet's name in the app bar. The second and third tabs show their
 * cashback entries. Each waiting step polls with settle(100), up to 100 times, before asserting.
 */
package com.tornetro.futurepay.ui.view.subwalletdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.cashback.UnusedCashbackFragment;
import com.tornetro.futurepay.ui.view.cashback.UpcomingCashbackFragment;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first sub-wallet on the FuturePay wallet's page is the wallet's own balance; tapping
 * it opens its details: that balance (the page shows it with Easyday Club's) and three tabs. Opened
 * from the wallet's id alone, the details show its name and balance once the wallets load.
 */
@RunWith(RobolectricTestRunner.class)
public class SubWalletDetailsFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aSubWalletOpensWithItsBalanceAndTabs() {
        // openWalletPage returns the wallet's SubWalletsActivity after login.
        SubWalletsActivity wallet = run.openWalletPage();
        run.<RecyclerView>awaitView(wallet, R.id.rv_subwallets).getChildAt(0).performClick();
        Fragment details = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletDetailsFragment.class);
        // The exact class is compared, so a subclass would fail here.
        assertEquals(SubWalletDetailsFragment.class, details.getClass());
        // The balance is shown with the rupee sign, grouping comma and two decimals.
        assertEquals("₹1,250.50", ((TextView) details.requireView().findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(3, ((TabLayout) details.requireView().findViewById(R.id.tl_transactions)).getTabCount());
    }

    /** Opened on its details with the wallet's id alone, as a details link opens it, it shows that wallet. */
    @Test
    public void aDetailsLinkWithOnlyTheWalletsIdShowsItsNameAndBalance() {
        HomeActivity home = run.logInToHome();
        // The DealState is created with the details destination before the activity is built from
        // the wallet-id intent.
        DealState.create(true, R.id.dst_sub_wallet_details_fragment, 10, null);
        SubWalletsActivity wallet = Robolectric.buildActivity(SubWalletsActivity.class,
                new Intent(home, SubWalletsActivity.class).putExtra("wallet_id", "01")).setup().get();
        Fragment details = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletDetailsFragment.class);
        TextView amount = details.requireView().findViewById(R.id.tv_amount);
        // The amount fills in only after the wallets load, so the loop polls for the expected
        // text.
        for (int i = 0; i < 100 && !"₹1,250.50".equals(amount.getText().toString()); i++) {
            run.settle(100);
        }
        assertEquals("₹1,250.50", amount.getText().toString());
        // The title is read from the activity's app bar, not from the fragment.
        assertEquals("FuturePay Wallet", ((TextView) wallet.findViewById(R.id.tv_title_app_bar)).getText().toString());
    }

    /** The unused and upcoming cashback tabs show the wallet's cashback the back end holds. */
    @Test
    public void theCashbackTabsShowTheirEntries() {
        SubWalletsActivity wallet = run.openWalletPage();
        run.<RecyclerView>awaitView(wallet, R.id.rv_subwallets).getChildAt(0).performClick();
        Fragment details = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletDetailsFragment.class);
        TabLayout tabs = details.requireView().findViewById(R.id.tl_transactions);
        // Tab 1 maps to pages[0] (unused) and tab 2 to pages[1] (upcoming).
        Class<?>[] pages = {UnusedCashbackFragment.class, UpcomingCashbackFragment.class};
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getTabAt(tab).select();
            ArrayList<View> shown = new ArrayList<>();
            RecyclerView list = null;
            // This polls until a child page of the right type has a view holding the cashback
            // text.
            for (int i = 0; i < 100 && shown.isEmpty(); i++) {
                run.settle(100);
                for (Fragment page : details.getChildFragmentManager().getFragments()) {
                    // Only a page of the tab's own type with a created view is searched, so the
                    // other tab's page cannot satisfy the check.
                    if (pages[tab - 1].isInstance(page) && page.getView() != null) {
                        page.getView().findViewsWithText(shown, "₹40.00 cashback", View.FIND_VIEWS_WITH_TEXT);
                        list = page.getView().findViewById(R.id.rv_fragment_cashback_details);
                    }
                }
            }
            assertFalse(shown.isEmpty());
            // Every adapter item must have a laid-out child, so no entry is left unbound.
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        }
    }
}
