/*
 * Logs in through LoginActivity with the code the back end sent, then checks what the login
 * stored. The @Before method builds the activity on the code step for MOBILE. submit types a code,
 * presses continue and returns the next started activity, which a refused code must leave null.
 */
package com.tornetro.futurepay.ui.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A registered number logs in with the code the back end sent; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String MOBILE = "9876543210";
    @Rule
    public final AppRun run = new AppRun();
    private LoginActivity activity;

    @Before
    public void start() throws Exception {
        // The activity is built straight from an intent with the mobile number and these two
        // flags, so each test starts on the code field with no earlier screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("mobile", MOBILE).putExtra("auth_token", "").putExtra("was_for_login", true);
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private Intent submit(String code) {
        ((EditText) activity.findViewById(R.id.et_mobile_otp_login_fragment)).setText(code);
        activity.findViewById(R.id.btn_continue_login_fragment).performClick();
        // Returns the next started activity's intent. The wrong-code test asserts that it is null.
        return run.awaitStartedActivity();
    }

    @Test
    public void theSentCodeLogsInAndOpensHomeWithTheCustomerKept() {
        String code = run.awaitOtp(MOBILE);
        assertNotNull(code);

        Intent next = submit(code);

        Context app = RuntimeEnvironment.getApplication();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CustomerPrefs.isLoggedIn(app));
        assertEquals(MOBILE, CustomerPrefs.getMobile(app));
        // The stored session must hold a positive customer id, a token with the "fpt-" prefix and
        // the first name from the profile.
        assertTrue(CustomerPrefs.getCustomerId(app) > 0);
        assertTrue(CustomerPrefs.getCustomerToken(app).startsWith("fpt-"));
        assertEquals("Asha", CustomerPrefs.getFirstName(app));
    }

    @Test
    public void aWrongCodeIsRefused() {
        String code = run.awaitOtp(MOBILE);
        // Picks whichever of 111111 and 222222 differs from the sent code, so the submitted code
        // is wrong whatever was sent.
        String wrong = code.equals("111111") ? "222222" : "111111";

        assertNull(submit(wrong));
        assertFalse(CustomerPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
