/*
 * Drives HomeActivity through the routes its launch intent can name and checks where each one
 * lands. Each test first calls the AppRun rule's logInToHome. The activity it returns serves as
 * the context for new HomeActivity intents, which carry either a link in their data or screen_id
 * and index_id extras. Each outcome is read in one of three ways: the next started activity's
 * intent from awaitStartedActivity, the fragment that awaitShown finds in a nav host, or a flag in
 * CustomerPrefs. Screens that open in another activity are built from that started intent, so its
 * extras reach them.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.FPWebViewActivity;
import com.tornetro.futurepay.ui.view.faq.FAQsFragment;
import com.tornetro.futurepay.ui.view.subwalletdetails.SubWalletDetailsFragment;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.ui.view.tnc.TnCFragment;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Links Home opens: a short link, resolved by the back end and its event mappings, opens the
 * wallet it names, and a wallet-details link (screen 10) leaves its hop for the wallet tapped next,
 * which opens on its details; the FAQs (screen 26) and terms (screen 27); rate us (screen 28), whose
 * answer opens the store's page and is kept so it isn't offered again; the partner web apps,
 * an insurance category (screen 13, index 2), Big Bazaar (screen 34) and the menu's partner item,
 * each in the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {
    /**
     * JUnit creates a new test object for each test method, so each test gets its own rule
     * instance, and every helper below is called on it.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aShortLinkOpensTheWalletItNames() {
        // The link goes in the intent's data, not in an extra. It must resolve to a
        // SubWalletsActivity start for wallet "01" rather than to a fragment inside Home.
        Intent link = new Intent(run.logInToHome(), HomeActivity.class).setData(Uri.parse("https://links.example/fp-wallet"));
        // setup runs create, start and resume, so Home handles the link during launch without any
        // tap.
        Robolectric.buildActivity(HomeActivity.class, link).setup();
        Intent wallet = run.awaitStartedActivity();
        assertEquals(SubWalletsActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("01", wallet.getStringExtra("wallet_id"));
    }

    @Test
    public void aWalletDetailsLinkOpensTheTappedWalletOnItsDetails() {
        // Screen 10 with index 1 opens nothing by itself here. The test reaches the wallet only by
        // tapping the first row of the wallets tab, so what is checked is that the pending link
        // rides along with that tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "10").putExtra("index_id", "1")).setup().get();
        run.<RecyclerView>openTab(home, R.id.dst_wallets_fragment, R.id.rv_wallets_fragment_wallets).getChildAt(0).performClick();
        Intent next = run.awaitStartedActivity();
        assertEquals(SubWalletsActivity.class.getName(), next.getComponent().getClassName());
        // The wallet activity is built from the exact intent Home started, so any extras Home
        // added for the details screen reach it.
        SubWalletsActivity wallet = Robolectric.buildActivity(SubWalletsActivity.class, next).setup().get();
        assertEquals(SubWalletDetailsFragment.class,
                run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletDetailsFragment.class).getClass());
    }

    @Test
    public void helpLinksOpenTheFaqsAndTheTerms() {
        // One base intent is shared. Each screen gets a copy made by the Intent copy constructor,
        // so the "26" extra never leaks into the intent that asks for "27".
        Intent start = new Intent(run.logInToHome(), HomeActivity.class);
        HomeActivity faqs = Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "26")).setup().get();
        assertEquals(FAQsFragment.class, run.awaitShown(faqs, R.id.home_nav_host_fragment, FAQsFragment.class).getClass());
        HomeActivity terms = Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "27")).setup().get();
        assertEquals(TnCFragment.class, run.awaitShown(terms, R.id.home_nav_host_fragment, TnCFragment.class).getClass());
    }

    @Test
    public void rateUsOpensTheStoresPageAndIsNotOfferedAgain() {
        HomeActivity start = run.logInToHome();
        // The flag is set before Home is built, so the rate-us route has something to turn off.
        // The last assertion expects it to be false afterwards.
        CustomerPrefs.putBoolean(start, "app_update_data", "show_rate_us", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(start, HomeActivity.class).putExtra("screen_id", "28")).setup();
        // Polls with up to 100 settle calls and stops as soon as the manager holds a fragment
        // tagged rate_us_dialog_fragment.
        for (int i = 0; i < 100 && controller.get().getSupportFragmentManager().findFragmentByTag("rate_us_dialog_fragment") == null; i++) {
            run.settle(100);
        }
        // Rebuilt, the screen offers its own dialog; the saved copies, whose buttons lost their actions, close.
        controller.recreate();
        run.settle(500);
        HomeActivity home = controller.get();
        List<Fragment> offers = new ArrayList<>();
        // Counts every fragment with the dialog's tag instead of using findFragmentByTag, which
        // returns a single match and would hide a duplicate left over from the recreate.
        for (Fragment shown : home.getSupportFragmentManager().getFragments()) {
            if ("rate_us_dialog_fragment".equals(shown.getTag())) offers.add(shown);
        }
        assertEquals(1, offers.size());
        DialogFragment dialog = (DialogFragment) offers.get(0);
        // btn_blue is the button whose click must lead both to the store intent and to the cleared
        // flag checked below.
        dialog.requireView().findViewById(R.id.btn_blue).performClick();
        run.settle(500);
        Intent store = null;
        // Drains the started-activity queue until an intent aimed at the com.android.vending
        // package turns up, skipping any other starts queued before it.
        for (Intent next = shadowOf(home.getApplication()).getNextStartedActivity(); next != null && store == null;
                next = shadowOf(home.getApplication()).getNextStartedActivity()) {
            store = "com.android.vending".equals(next.getPackage()) ? next : null;
        }
        assertEquals("market://details?id=com.tornetro.futurepay", store.getDataString());
        assertFalse(CustomerPrefs.getBoolean(home, "app_update_data", "show_rate_us"));
    }

    @Test
    public void partnerLinksOpenTheirWebApps() {
        Intent start = new Intent(run.logInToHome(), HomeActivity.class);
        // Screen 13 with index 2 picks the insurance category. The expected URL carries the
        // partner, category and redirect parameters in that order.
        Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "13").putExtra("index_id", "2")).setup();
        Intent insurance = run.awaitStartedActivity();
        assertEquals(FPWebViewActivity.class.getName(), insurance.getComponent().getClassName());
        assertEquals("http://insurance.example?partner_code=FGNG&category_code=VECTOR&redirect_url=product_landing",
                insurance.getStringExtra("url_to_load"));

        Robolectric.buildActivity(HomeActivity.class, new Intent(start).putExtra("screen_id", "34")).setup();
        Intent bigBazaar = run.awaitStartedActivity();
        assertEquals("https://shop.example?partner_code=BBPWA", bigBazaar.getStringExtra("url_to_load"));

        // A plain Home, built from the untouched base intent, serves the menu route.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        home.findViewById(R.id.fl_profile).performClick();
        RecyclerView menu = run.awaitView(home, R.id.rv_bottom_sheet_items_fragment_bottom_sheet_ham);
        // The third menu row (child 2) is the partner item. The click goes to the row's root
        // layout rather than to the row itself.
        menu.getChildAt(2).findViewById(R.id.ll_root_bottom_sheet_ham_list_item).performClick();
        Intent menuPwa = run.awaitStartedActivity();
        assertEquals("http://insurance.example?partner_code=FGNG", menuPwa.getStringExtra("url_to_load"));
        // Only the menu route is checked for channelType, which must equal the partner code in its
        // URL.
        assertEquals("FGNG", menuPwa.getStringExtra("channelType"));
    }
}
