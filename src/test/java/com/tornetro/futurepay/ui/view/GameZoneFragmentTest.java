/*
 * Opens Home on screen 40 for a logged-in customer and checks the URL that the game zone
 * fragment's web view loads. The expected prefix fixes the partner code and places enc first,
 * while the suffix ties verify_token to the jwt_token stored in customer_details.
 */
package com.tornetro.futurepay.ui.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Game Zone link (screen 40) opens the game page with the partner token the back end gave. */
@RunWith(RobolectricTestRunner.class)
public class GameZoneFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theGameZoneLinkOpensTheGamePageWithThePartnerToken() {
        // The logged-in Home only serves as the Intent's context; the second Home, built with the
        // screen_id extra, is the one that routes to the fragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "40")).setup().get();
        GameZoneFragment games = (GameZoneFragment) run.awaitShown(home, R.id.home_nav_host_fragment, GameZoneFragment.class);
        WebView page = games.requireView().findViewById(R.id.wv_game_zone);
        String url = null;
        // The page is loaded after an asynchronous step, so the last loaded URL is polled for up
        // to about ten seconds.
        for (int i = 0; i < 100 && url == null; i++) {
            run.settle(100);
            url = shadowOf(page).getLastLoadedUrl();
        }
        String token = CustomerPrefs.getString(home, "customer_details", "jwt_token");
        // The non-empty check matters: with an empty token, the suffix test alone would also
        // accept a URL with an empty verify_token.
        assertTrue(!token.isEmpty() && url.startsWith("https://huntergames.in/api/futurepay/futurepayauth?partner_code=HTG&enc=")
                && url.endsWith("&verify_token=" + token + "&source=futurepay"));
    }
}
