/*
 * Exercises three Khaata screens, each built directly from its own intent rather than reached by
 * navigation. The onboarding test plays the partner's part itself: it takes the intent the
 * get-started screen launched for result and answers it with a status and account ids. It then
 * waits until CustomerPrefs shows the stored status before it opens the account screen, so that
 * screen reads what the first step stored. The payment test feeds an activity result straight into
 * the screen and checks where the screen goes next.
 */
package com.tornetro.futurepay.ui.view.subwallets.khaata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.myaccount.KhaataAcocuntActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Khaata, each screen from its own intent: get started -> the partner's onboarding (request
 * 999) -> the account it reports is kept for the customer, and the account screen shows its
 * profile; without an account the account screen is refused; the payment screen's result leads
 * back to the wallets.
 */
@RunWith(RobolectricTestRunner.class)
public class KhaataTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theOnboardingsAccountIsKeptAndItsProfileShown() {
        HomeActivity home = run.logInToHome();
        // The status extra and the customer token read from CustomerPrefs are the get-started
        // screen's inputs.
        KhaataGetStartedActivity start = Robolectric.buildActivity(KhaataGetStartedActivity.class, new Intent(home, KhaataGetStartedActivity.class)
                .putExtra("status", "eligible").putExtra("token", CustomerPrefs.getCustomerToken(home))).setup().get();
        start.findViewById(R.id.btn_get_started_khaata).performClick();
        // The onboarding is launched for result, so Robolectric holds it as the next
        // started-for-result intent instead of running it; its request code must be 999.
        ShadowActivity.IntentForResult onboarding = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(999, onboarding.requestCode);
        // The onboarding intent must be pinned to the app's own package.
        assertEquals(home.getPackageName(), onboarding.intent.getPackage());
        // Returning RESULT_OK with a kycPending status and the LAN and CIF extras drives the
        // screen's result handler the way the onboarding's reply would.
        shadowOf(start).receiveResult(onboarding.intent, Activity.RESULT_OK,
                new Intent().putExtra("status", "kycPending").putExtra("LAN", "LAN1001").putExtra("CIF", "CIF2002"));
        // The status is stored only after further asynchronous work, so the loop polls up to 100
        // times, 100 ms apart, until the stored status reads pending. A kycPending reply ends up
        // stored as pending, and the assertion after the loop reports a timeout.
        for (int i = 0; i < 100 && !CustomerPrefs.getAccountStatus(home).equals("pending"); i++) {
            run.settle(100);
        }
        assertEquals("pending", CustomerPrefs.getAccountStatus(home));

        KhaataAcocuntActivity account = Robolectric.buildActivity(KhaataAcocuntActivity.class,
                new Intent(home, KhaataAcocuntActivity.class)).setup().get();
        // The account screen fetches the profile for the stored account; the name appearing shows
        // that the fetch worked. The permanent address comes out as one comma-joined string with a
        // trailing comma.
        assertTrue(run.awaitText(account, "Asha Rao"));
        assertEquals("12 Shanti Nagar,411001,Pune,Pune,Camp,Near MG Road,East Street,Camp,",
                ((TextView) account.findViewById(R.id.khaata_profile_permanent_address)).getText().toString());
    }

    @Test
    public void withoutAnAccountTheAccountScreenIsRefused() {
        HomeActivity home = run.logInToHome();
        KhaataAcocuntActivity account = Robolectric.buildActivity(KhaataAcocuntActivity.class,
                new Intent(home, KhaataAcocuntActivity.class)).setup().get();
        assertTrue(run.awaitText(account, "No Khaata account for this customer"));
    }

    @Test
    public void thePaymentsResultLeadsBackToTheWallets() {
        // The payment screen is built from an ACTION_MAIN intent with an explicit class name,
        // taking status, due amount and mandate flag as extras, and no login comes first.
        KhaataPaymentActivity payment = Robolectric.buildActivity(KhaataPaymentActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.tornetro.futurepay", KhaataPaymentActivity.class.getName())
                        .putExtra("status", "approved").putExtra("total_due_amt", 1200.0).putExtra("khaata_is_mandate", true))
                .setup().get();
        assertEquals("Payment", ((TextView) payment.findViewById(R.id.tv_title_toolbar)).getText().toString());
        // A result for request 998 with RESULT_CANCELED is enough for the screen to start
        // SubWalletsActivity with from_khaata set and to finish itself.
        shadowOf(payment).callOnActivityResult(998, Activity.RESULT_CANCELED, new Intent());
        Intent wallets = run.awaitStartedActivity();
        assertEquals(SubWalletsActivity.class.getName(), wallets.getComponent().getClassName());
        assertTrue(wallets.getBooleanExtra("from_khaata", false));
        assertTrue(payment.isFinishing());
    }
}
