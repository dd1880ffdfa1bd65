package com.tornetro.futurepay.ui.view.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's offers screen (its graph's dst_offers_fragment; the bottom bar's offers item shows
 * Home itself, as its code says) lists the offers the app's database holds (nothing in the app
 * writes them, so the test does); one opens its offer page, where a link with an offer code applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theOffersTabListsTheOffersAndOpensOne() throws Exception {
        HomeActivity home = run.logInToHome();
        AppDatabase database = AppDatabase.getInstance(home);
        Executors.newSingleThreadExecutor().submit(() -> database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO banners (bannerId, name, seqNumber, formatId, heigntRatio, htmlLink, type) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {7, "Weekend sale", 1, 1, 2.0, "weekend-sale.html", "image"})).get();
        Navigation.findNavController(home, R.id.home_nav_host_fragment).navigate(R.id.dst_offers_fragment);
        RecyclerView all = run.awaitView(home, R.id.rv_fragment_offers_list);
        assertEquals("Weekend sale", ((TextView) all.getChildAt(0)).getText().toString());
        all.getChildAt(0).performClick();

        Intent next = run.awaitStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Weekend sale", next.getStringExtra("banner_name"));

        // A link in the offer's page that carries an offer code applies it: the back end issues
        // the customer a coupon, and its answer shows.
        OfferDetailActivity offer = Robolectric.buildActivity(OfferDetailActivity.class, next).setup().get();
        WebView page = offer.findViewById(R.id.wv_activity_offer_detail);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://offers.example/weekend-sale?offerCode=WEEKEND");
        assertTrue(run.awaitText(offer, "is issued"));
    }
}
