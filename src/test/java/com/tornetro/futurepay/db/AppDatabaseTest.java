package com.tornetro.futurepay.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.tornetro.futurepay.db.dao.FavOfferDao;
import com.tornetro.futurepay.db.entity.FavOffer;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's Room database, on its own AppDatabase_Impl and DAO implementations. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void favouriteOffersRoundTrip() throws Exception {
        FavOfferDao favourites = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getContactDao();
        // Room refuses queries on the main thread, so the DAO runs on a worker as in the app.
        Executors.newSingleThreadExecutor().submit(() -> {
            favourites.insert(new FavOffer(7, 70));
            favourites.insert(new FavOffer(7, 71));
            favourites.insert(new FavOffer(8, 80));
            assertEquals(Arrays.asList(70, 71), favourites.getSubwidgetIds(7));
            assertTrue(favourites.exists(8, 80));

            favourites.delete(7, 70);
            assertEquals(Arrays.asList(71), favourites.getSubwidgetIds(7));
            assertFalse(favourites.exists(7, 70));
            return null;
        }).get(20, TimeUnit.SECONDS);
    }
}
