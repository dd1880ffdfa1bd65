/*
 * Opens the wallet page, taps its priority control and works on WalletPriorityFragment in the same
 * nav host. The first test checks the list's size and saves with the default-order box ticked. The
 * second test reorders through the adapter and saves. It then restarts from SplashRewampActivity,
 * goes through HomeActivity's wallets tab to a new SubWalletsActivity, and compares the joined
 * wallet ids. openPriority is the shared path to the fragment's adapter.
 */
package com.tornetro.futurepay.ui.view.walletspriority;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.WalletListAdapter;
import com.tornetro.futurepay.ui.view.SplashRewampActivity;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletFragment;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wallet page's payment priority lists its sub-wallets; saving the default order returns to the page. */
@RunWith(RobolectricTestRunner.class)
public class WalletPriorityFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    @Config(qualifiers = "w360dp-h1000dp-xxhdpi")
    public void theDefaultPriorityIsSaved() {
        SubWalletsActivity wallet = run.openWalletPage();
        run.awaitView(wallet, R.id.tv_priority).performClick();

        Fragment priority = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, WalletPriorityFragment.class);
        RecyclerView wallets = run.awaitView(wallet, R.id.rv_sub_wallets_fragment_change_priority_wallet);
        // The list holds three sub-wallets, and a child count of three shows that all of them were
        // laid out, not just bound.
        assertEquals(3, wallets.getAdapter().getItemCount());
        assertEquals(3, wallets.getChildCount());
        // The drag-and-drop tutorial's okay button is pressed before the checkbox and the save
        // button are used.
        priority.requireView().findViewById(R.id.btn_okay_tut_drag_drop_fragment_change_priority_wallet).performClick();
        ((CheckBox) priority.requireView().findViewById(R.id.cb_default_priority_fragment_change_priority_wallet)).setChecked(true);
        priority.requireView().findViewById(R.id.btn_save_fragment_change_priority_wallet).performClick();

        assertEquals(SubWalletFragment.class,
                run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletFragment.class).getClass());
    }

    /** A new order saved is the order the screen shows after the app starts again. */
    @Test
    public void aSavedOrderComesBack() {
        SubWalletsActivity wallet = run.openWalletPage();
        WalletListAdapter wallets = openPriority(wallet);
        Fragment priority = AppRun.shownIn(wallet, R.id.nav_host_fragment_activity_sub_wallets);
        priority.requireView().findViewById(R.id.btn_okay_tut_drag_drop_fragment_change_priority_wallet).performClick();
        // matches(0, 2) works on the adapter directly, with no touch events. Whatever order it
        // leaves is read by joinedWalletIds before saving, and that string is what must come back
        // after the restart.
        wallets.matches(0, 2);
        String order = wallets.joinedWalletIds();
        priority.requireView().findViewById(R.id.btn_save_fragment_change_priority_wallet).performClick();
        // The wallet fragment reappearing confirms the save returned to the page before the
        // restart begins.
        run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletFragment.class);

        // Building the splash screen again begins the restart. Its started intent builds
        // HomeActivity, and the first row of that activity's wallets tab starts the new
        // SubWalletsActivity.
        Robolectric.buildActivity(SplashRewampActivity.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, run.awaitStartedActivity()).setup().get();
        run.<RecyclerView>openTab(home, R.id.dst_wallets_fragment, R.id.rv_wallets_fragment_wallets).getChildAt(0).performClick();
        SubWalletsActivity again = Robolectric.buildActivity(SubWalletsActivity.class, run.awaitStartedActivity()).setup().get();
        assertEquals(order, openPriority(again).joinedWalletIds());
    }

    /**
     * Taps the priority control, waits for the fragment and returns the list's adapter cast to
     * WalletListAdapter; callers read the order from that adapter.
     */
    private WalletListAdapter openPriority(SubWalletsActivity wallet) {
        run.awaitView(wallet, R.id.tv_priority).performClick();
        run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, WalletPriorityFragment.class);
        return (WalletListAdapter) run.<RecyclerView>awaitView(wallet, R.id.rv_sub_wallets_fragment_change_priority_wallet).getAdapter();
    }
}
