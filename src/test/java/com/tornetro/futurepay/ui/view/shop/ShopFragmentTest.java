/*
 * Opens the shop tab, finds the first nested list in the first widget row and taps its first item.
 * It then polls the application for a started activity and checks that it is a VIEW intent. The
 * URL must carry the store, an enc value, a verify_token and source=futurepay.
 */
package com.tornetro.futurepay.ui.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shop widget's partner item asks the back end for the partner token and opens the
 * partner's page in the browser with that token and the customer's encrypted account.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aPartnerItemOpensItsPageWithThePartnerToken() {
        HomeActivity home = run.logInToHome();
        // openTab navigates to the shop destination and returns its widget list.
        RecyclerView widgets = run.openTab(home, R.id.dst_shop_fragment, R.id.rv_shop_offers_fragment_shop);
        // The row's first nested RecyclerView holds the sub-widget items; its first child is the
        // partner item.
        firstList(widgets.getChildAt(0)).getChildAt(0).performClick();

        Intent browser = null;
        // This polls up to 100 times with settle(100) between reads, until a started activity
        // appears. If none appears, browser stays null and the assertion below throws.
        for (int i = 0; i < 100 && browser == null; i++) {
            run.settle(100);
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The URL is passed as the message so a failing run shows it.
        assertTrue(url, url.startsWith("https://shop.example/fruit?store=1&enc="));
        // The token must be "pbt-" followed by exactly 16 lowercase hex digits, and
        // source=futurepay must end the URL.
        assertTrue(url, url.matches(".*&verify_token=pbt-[0-9a-f]{16}&source=futurepay"));
    }

    /** The sub-widgets' list inside a widget row (a ViewPager2 holds one too). */
    private static RecyclerView firstList(View view) {
        // The view itself counts, so a RecyclerView passed in is returned as is.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // This searches depth first in child order and returns the first RecyclerView found, which
        // may be the one inside a ViewPager2.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // It returns null for a leaf view or a tree with no RecyclerView.
        return null;
    }
}
