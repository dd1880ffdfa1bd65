/*
 * Navigates home to the store locator and searches "Mumbai" on the map tab. It then switches the
 * pager to the list tab and waits until that list has entries. It expects exactly two stores for
 * the city.
 */
package com.tornetro.futurepay.ui.view.storelocator;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A city searched on the store locator's map tab lists that city's stores on the list tab. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aSearchedCitysStoresAreListed() {
        HomeActivity home = run.logInToHome();
        // The locator is reached by navigating home's controller directly to its destination.
        Navigation.findNavController(home, R.id.home_nav_host_fragment).navigate(R.id.dst_store_locator_fragment);
        Fragment locator = run.awaitShown(home, R.id.home_nav_host_fragment, StoreLocatorFragment.class);
        // The search text is set on the map tab's field before the search button is pressed; the
        // pager is then moved to item 1, the list tab.
        run.<AutoCompleteTextView>awaitView(home, R.id.actv_search_city_fragment_store_map_view).setText("Mumbai");
        home.findViewById(R.id.ibtn_search_fragment_store_map_view).performClick();
        ((ViewPager) locator.requireView().findViewById(R.id.vp_fragment_store_locator)).setCurrentItem(1);

        RecyclerView stores = run.awaitView(home, R.id.rv_stores_fragment_stores_list);
        // This polls up to 50 times with settle(100) while the list is empty; an empty list after
        // that fails the count check.
        for (int i = 0; i < 50 && stores.getAdapter().getItemCount() == 0; i++) {
            run.settle(100);
        }
        assertEquals(2, stores.getAdapter().getItemCount());
    }
}
