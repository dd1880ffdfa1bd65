/*
 * Stores one favourite offer in the app's Room database, then opens the favourites screen by
 * screen id. It taps the first listed banner and checks that the offer detail activity starts with
 * that banner's name.
 */
package com.tornetro.futurepay.ui.view.offers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.entity.FavOffer;
import com.tornetro.futurepay.ui.view.FavOffersFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourite offers link (screen 39) lists the back end's offer banners that the customer
 * saved (kept in the app's database); one with no link of its own opens its offer page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavOffersFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theOffersLinkListsTheSavedOfferAndOpensIt() throws Exception {
        HomeActivity start = run.logInToHome();
        AppDatabase database = AppDatabase.getInstance(start);
        // The insert runs on its own thread and is waited on with get(), so the row is stored
        // before the screen is built and reads it.
        Executors.newSingleThreadExecutor().submit(() -> database.getContactDao().insert(new FavOffer(1, 101))).get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(start, HomeActivity.class)
                .putExtra("screen_id", "39")).setup().get();
        run.awaitShown(home, R.id.home_nav_host_fragment, FavOffersFragment.class);
        // The row's click is taken by the banner card's parent, so the test clicks that parent
        // rather than the card.
        RecyclerView offers = run.awaitView(home, R.id.rv_offers_fragment_home);
        ((View) offers.getChildAt(0).findViewById(R.id.cv_offer_item_home_banner).getParent()).performClick();

        Intent next = run.awaitStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), next.getComponent().getClassName());
        // The expected name belongs to the banner that the saved favourite refers to.
        assertEquals("Weekend sale", next.getStringExtra("banner_name"));
    }
}
