/*
 * Logs in through the AppRun rule, then reads what Home and its tabs render once their loads have
 * settled. The private openTab helper wraps the rule's openTab with a further settle. It returns
 * the root view of whatever fragment the home nav host shows, so the wallets and shop tests read
 * from that view rather than from the activity. Amounts are asserted as formatted strings, with
 * the rupee sign and digit grouping included, so a change in formatting fails them just as a
 * change in the data would.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.faq.FAQsFragment;
import com.tornetro.futurepay.ui.view.storelocator.StoreLocatorFragment;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's balance, its menu, and its bottom bar's wallets (and a wallet's page) and shop, filled from
 * the back end; the shop's last card opens the store locator with its map and list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Rule
    public final AppRun run = new AppRun();

    /**
     * The value run.openTab returns is dropped here. The extra settle(500) lets the tab's content
     * bind before the shown fragment's view is returned. requireView throws if that fragment has
     * no view yet.
     */
    private View openTab(HomeActivity home, int item, int list) {
        run.openTab(home, item, list);
        run.settle(500);
        return AppRun.shownIn(home, R.id.home_nav_host_fragment).requireView();
    }

    @Test
    public void homeShowsTheFrequentlyUsedWalletsBalanceOnceTheOffersAreIn() {
        HomeActivity home = run.logInToHome();
        // Polls until the balance view exists at all, then settles once more. The height check
        // below fails if the view was found but not yet laid out.
        for (int i = 0; i < 100 && home.findViewById(R.id.wallet_bal_value) == null; i++) {
            run.settle(100);
        }
        run.settle(500);

        assertEquals("₹1,250.50", ((TextView) home.findViewById(R.id.wallet_bal_value)).getText().toString());
        assertTrue(home.findViewById(R.id.wallet_bal_value).getHeight() > 0);
    }

    @Test
    public void theWalletsTabListsTheCustomersWalletsWithTheirBalances() {
        View wallets = openTab(run.logInToHome(), R.id.dst_wallets_fragment, R.id.rv_wallets_fragment_wallets);

        RecyclerView list = wallets.findViewById(R.id.rv_wallets_fragment_wallets);
        // The adapter must hold three wallets. The balance is read from child 0, the first row
        // bound on screen.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView balance = list.getChildAt(0).findViewById(R.id.tv_total_balance_wallet_list_item);
        assertEquals("₹1,250.50", balance.getText().toString());
    }

    @Test
    public void tappingAWalletOpensItsPageWithItsNameAndBalance() {
        View wallets = openTab(run.logInToHome(), R.id.dst_wallets_fragment, R.id.rv_wallets_fragment_wallets);
        ((RecyclerView) wallets.findViewById(R.id.rv_wallets_fragment_wallets)).getChildAt(0).performClick();

        Intent next = run.awaitStartedActivity();
        assertEquals(SubWalletsActivity.class.getName(), next.getComponent().getClassName());
        SubWalletsActivity wallet = Robolectric.buildActivity(SubWalletsActivity.class, next).setup().get();
        // A fixed settle, not a poll, gives the wallet page its load before its title and amount
        // are read.
        run.settle(1500);
        assertEquals("FuturePay Wallet", ((TextView) wallet.findViewById(R.id.tv_title_app_bar)).getText().toString());
        assertEquals("₹1,325.75", ((TextView) wallet.findViewById(R.id.tv_wallet_amount_card)).getText().toString());
    }

    @Test
    public void aMenuItemOpensTheScreenItsLinkNames() {
        HomeActivity home = run.logInToHome();
        home.findViewById(R.id.fl_profile).performClick();
        RecyclerView menu = home.findViewById(R.id.rv_bottom_sheet_items_fragment_bottom_sheet_ham);
        // Child 0 of the menu is the item whose link names the FAQs screen.
        menu.getChildAt(0).findViewById(R.id.ll_root_bottom_sheet_ham_list_item).performClick();
        run.settle(1000);

        assertEquals(FAQsFragment.class, AppRun.shownIn(home, R.id.home_nav_host_fragment).getClass());
    }

    @Test
    public void theShopTabShowsTheBackEndsWidgetsAndTheStoreLocatorLast() {
        HomeActivity home = run.logInToHome();
        View shop = openTab(home, R.id.dst_shop_fragment, R.id.rv_shop_offers_fragment_shop);

        RecyclerView widgets = shop.findViewById(R.id.rv_shop_offers_fragment_shop);
        assertEquals(3, widgets.getAdapter().getItemCount());
        // An item count of 3 and view type 5 at position 2 pin the store-locator card to the last
        // slot.
        assertEquals(5, widgets.getAdapter().getItemViewType(2));
        TextView title = widgets.getChildAt(0).findViewById(R.id.tv_shop_by_category_label);
        assertEquals("Deals of the day", title.getText().toString());

        // Scrolls first so that position 2 is laid out. findViewHolderForAdapterPosition returns
        // null for a position with no bound view.
        widgets.scrollToPosition(2);
        run.settle(300);
        widgets.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cv_locate_store_fragment_shop).performClick();
        Fragment stores = run.awaitShown(home, R.id.home_nav_host_fragment, StoreLocatorFragment.class);
        // The store locator must have two tabs, its map and its list.
        assertEquals(2, ((TabLayout) stores.requireView().findViewById(R.id.tab_fragment_store_locator)).getTabCount());
    }
}
