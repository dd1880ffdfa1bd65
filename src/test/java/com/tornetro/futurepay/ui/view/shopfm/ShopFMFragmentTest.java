/*
 * Opens the FuturePay shop by screen id 38 and checks that its widget list holds two items. The
 * first must be labelled "Deals of the day".
 */
package com.tornetro.futurepay.ui.view.shopfm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FuturePay shop (screen 38) shows the back end's widgets for its section. */
@RunWith(RobolectricTestRunner.class)
public class ShopFMFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theShopLinkShowsTheBackEndsWidgets() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "38")).setup().get();
        run.awaitShown(home, R.id.home_nav_host_fragment, ShopFMFragment.class);
        RecyclerView widgets = run.awaitView(home, R.id.rv_shop_offers_fragment_shopfm);
        // The adapter's count is checked, not the laid-out children.
        assertEquals(2, widgets.getAdapter().getItemCount());
        // The label is read from the first laid-out row.
        assertEquals("Deals of the day", ((TextView) widgets.getChildAt(0).findViewById(R.id.tv_shop_by_category_label)).getText().toString());
    }
}
