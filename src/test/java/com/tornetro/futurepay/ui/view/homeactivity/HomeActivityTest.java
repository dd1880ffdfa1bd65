/*
 * Each test drives one HomeActivity path through the AppRun helpers. It builds Home from an Intent
 * extra or from seeded preferences, settles the main looper, then reads what Home started, showed
 * or broadcast. Robolectric only records started activities, so the tests read them back from the
 * shadow application or awaitStartedActivity. Preference keys in customer_details and
 * app_update_data are written before Home is built, so the activity starts in the state under
 * test.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.Navigation;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.ui.view.SplashRewampActivity;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A session the back end no longer knows is logged out: the call fails with the app's
 * log-in-again answer, and confirming the dialog clears the customer and restarts the walkthrough.
 * Sharing the app (screen 24) offers the share text the back end gave when the app started. A
 * forced update keeps Home behind its dialog, which opens the store and stays, and no rating
 * prompt shows over it. Home's own extras: after sign-up it offers to link the loyalty card; Back
 * from a tab goes home and a second Back there exits; a granted location permission is announced.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aTokenTheBackEndDidNotIssueLogsTheCustomerOut() {
        // The session is written by hand rather than logged in, so its token is one the back end
        // never issued.
        Context app = RuntimeEnvironment.getApplication();
        CustomerPrefs.putString(app, "customer_details", "customer_id", "1001");
        CustomerPrefs.putString(app, "customer_details", "customer_token", "fpt-0000000000000000");
        CustomerPrefs.putString(app, "customer_details", "mobile", "9876543210");
        CustomerPrefs.putBoolean(app, "customer_details", "is_logged_in", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        run.settle(500);

        // The callback does nothing; the test only watches for the logout_dialog fragment that
        // Home adds after the call is refused.
        new PaybackTask(home, response -> { }, "HTG", CustomerPrefs.getCustomerId(app),
                CustomerPrefs.getCustomerToken(app), "x").execute();
        DialogFragment dialog = null;
        // The dialog is polled by its tag for up to about ten seconds while the request completes.
        for (int i = 0; i < 100 && dialog == null; i++) {
            run.settle(100);
            dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("logout_dialog");
        }
        assertNotNull(dialog);
        // Confirming the dialog is what clears the stored customer and starts the walkthrough,
        // both checked next.
        dialog.requireView().findViewById(R.id.btn_ok_dialog_single_action).performClick();

        Intent next = run.awaitStartedActivity();
        assertEquals(WalkthroughRewampActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(CustomerPrefs.isLoggedIn(app));
    }

    @Test
    public void theShareLinkOffersTheShareTextTheBackEndGaveAtStart() {
        // The splash runs first so that the start-up request can store the share text; awaiting
        // its started activity drains that Intent, so the later search only sees Home's.
        Robolectric.buildActivity(SplashRewampActivity.class).setup();
        run.awaitStartedActivity();
        Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "24")).setup();

        Intent chooser = null;
        // Started Intents are consumed one at a time, so any that is not a chooser is skipped
        // until a chooser appears or 100 tries pass.
        for (int i = 0; i < 100 && chooser == null; i++) {
            run.settle(100);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            chooser = started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : null;
        }
        // The chooser wraps the actual send Intent in EXTRA_INTENT, which is where the text is
        // read from.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Pay with FuturePay at our stores.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aForcedUpdateKeepsHomeBehindTheUpdateDialog() {
        HomeActivity start = run.logInToHome();
        // The three flags are written before a second Home is built, so it starts with a forced
        // update pending and the rating prompt also due.
        CustomerPrefs.putBoolean(start, "app_update_data", "is_latest_update", true);
        CustomerPrefs.putBoolean(start, "app_update_data", "force_update", true);
        CustomerPrefs.putBoolean(start, "app_update_data", "show_rate_us", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(start, HomeActivity.class)).setup().get();
        run.settle(500);

        // The cast expects the appcompat AlertDialog, so a different dialog shown last fails here.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.update_required_message),
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The rating fragment must not be added while the forced update is pending.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("rate_us_dialog_fragment"));
        // The positive button starts a store Intent; the dialog still showing afterwards proves
        // the click does not dismiss it.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.tornetro.futurepay",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(update.isShowing());
    }
    @Test
    public void aNewCustomersHomeOffersToLinkTheLoyaltyCard() {
        // show_loyalty_dialog makes Home show the account-linking dialog once it has started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(run.logInToHome(), HomeActivity.class).putExtra("show_loyalty_dialog", true)).setup().get();
        run.settle(500);
        // Tapping the link row starts the loyalty-linking activity with arg_loyalty_id set in its
        // Intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_link_bbpc_dialog_link_your_acounts).performClick();
        Intent next = run.awaitStartedActivity();
        assertEquals(LinkLoyaltyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("04", next.getStringExtra("arg_loyalty_id"));
    }

    @Test
    public void backFromATabGoesHomeAndASecondBackAtHomeExits() {
        HomeActivity home = run.logInToHome();
        // openTab navigates to the wallets tab and waits for its list before Back is pressed.
        run.openTab(home, R.id.dst_wallets_fragment, R.id.rv_wallets_fragment_wallets);
        // From a tab, Back returns the nav host to the home destination instead of leaving.
        home.onBackPressed();
        run.settle(300);
        assertEquals(R.id.dst_home_frgment,
                Navigation.findNavController(home, R.id.home_nav_host_fragment).getCurrentDestination().getId());
        // At home the first Back does not finish the activity; only the second one in a row does.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aGrantedLocationPermissionIsAnnounced() {
        HomeActivity home = run.logInToHome();
        // A one-element array lets the anonymous receiver set a flag the test can read, since
        // captured locals must be effectively final.
        boolean[] announced = {false};
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter("location_permission_given"));
        // The callback is invoked directly with a granted fine-location result; Home answers by
        // sending the location_permission_given local broadcast.
        home.onRequestPermissionsResult(198, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // LocalBroadcastManager delivers through the main looper, so settling is needed before the
        // flag is read.
        run.settle(100);
        assertTrue(announced[0]);
    }
}
