/*
 * Seeds the Room database directly with one format row and one banner row that points at it, then
 * drives OffersViewModel against that database. The load completes asynchronously, so await polls
 * and idles the main looper until the LiveData catches up. Toggling the same id twice checks two
 * copies: the in-memory favourites, which change at once, and the ids kept in CustomerPrefs, which
 * are awaited.
 */
package com.tornetro.futurepay.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offers screen's banners come from the banners and banner_format tables; a favourite is saved and taken back. */
@RunWith(RobolectricTestRunner.class)
public class OffersViewModelTest {

    @Test
    public void bannersCarryTheirFormatAndAFavouriteTogglesOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase database = AppDatabase.getInstance(app);
        // Raw SQL inserts skip the DAOs. banner_format takes its two columns by position, id 3
        // named Food, and the banner's formatId of 3 points at that row.
        database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO banner_format VALUES (?, ?)", new Object[]{3, "Food"});
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO banners (bannerId, name, seqNumber, formatId, heigntRatio) VALUES (?, ?, ?, ?, ?)", new Object[]{5, "Half off", 1, 3, 1.0});
        OffersViewModel viewModel = new OffersViewModel(app, database);

        // One load gives the banners their format's name.
        viewModel.loadAll(null);
        // Waits until the first banner carries Food, the name taken from its format row.
        await(() -> viewModel.getBanners().getValue() != null && "Food".equals(viewModel.getBanners().getValue().get(0).getOfferFormat()));
        assertEquals("Half off", viewModel.getBanners().getValue().get(0).getOfferName());

        viewModel.toggleFavourite(5);
        // The favourite lists are checked without waiting, right after toggleFavourite. The prefs
        // copy is awaited, and it stores ids as strings, so 5 is kept as "5".
        assertEquals(1, viewModel.getFavouriteBanners().getValue().size());
        assertEquals(Collections.singletonList(5), viewModel.getFavouriteIds().getValue());
        await(() -> CustomerPrefs.getFavouriteBannerIds(app).equals(Collections.singleton("5")));

        viewModel.toggleFavourite(5);
        assertTrue(viewModel.getFavouriteBanners().getValue().isEmpty());
        assertTrue(viewModel.getFavouriteIds().getValue().isEmpty());
        await(() -> CustomerPrefs.getFavouriteBannerIds(app).isEmpty());
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper each round so that work
     * posted to the main thread runs. The final assert fails if the deadline passed first.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
