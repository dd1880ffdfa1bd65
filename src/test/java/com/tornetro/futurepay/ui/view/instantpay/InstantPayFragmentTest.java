/*
 * Opens the Instant Pay tab after logging in and checks its code against codes the test computes
 * itself with TotpGenerator from the stored customer token.
 */
package com.tornetro.futurepay.ui.view.instantpay;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.google.common.io.BaseEncoding;
import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.permission.TotpGenerator;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Instant Pay tab shows the time-based code made from the customer's session, the one the store checks. */
@RunWith(RobolectricTestRunner.class)
public class InstantPayFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theTabShowsTheCustomersCurrentCode() throws Exception {
        // Taken before login, so the window below starts no later than any moment at which the tab
        // could have made its code.
        long before = System.currentTimeMillis();
        HomeActivity home = run.logInToHome();
        Settings.Global.putInt(home.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        TextView code = run.openTab(home, R.id.dst_instant_pay_fragment, R.id.tv_otp_fragment_instant_pay);
        for (int i = 0; i < 100 && code.getText().length() == 0; i++) {
            run.settle(100);
        }

        String token = CustomerPrefs.getCustomerToken(home);
        // The key is the token written twice in a row, taken as bytes and base32-encoded.
        String key = BaseEncoding.base32().encode((token + token).getBytes());
        Set<String> codes = new HashSet<>();
        // Makes one candidate per second, from a second before login to a second after now. A code
        // made at any instant in between is therefore in the set, even when a step boundary falls
        // during the test.
        for (long t = before - 1000; t <= System.currentTimeMillis() + 1000; t += 1000) {
            codes.add(new TotpGenerator().generateCode(key, t));
        }
        assertTrue(code.getText() + " is not among " + codes, codes.contains(code.getText().toString()));
    }
}
