/*
 * Starts sign-up for a new number and fills every form field, ticks consent and submits. It then
 * fetches the code sent to that number through the rule, enters it and verifies. It expects Home
 * to start, with the customer stored as logged in under the entered first name and a positive
 * customer id.
 */
package com.tornetro.futurepay.ui.view.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new number signs up with the form and the code sent to it, and reaches Home. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * The same number goes in the intent extra, the typed field and the code lookup, so all three
     * must match.
     */
    private static final String MOBILE = "9123456789";
    @Rule
    public final AppRun run = new AppRun();

    /**
     * Sets the field's text directly, without key events.
     */
    private static void type(SignUpActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewNumberSignsUpAndReachesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("mobile", MOBILE);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // settle(300) runs before typing, after setup, and again before the code is entered.
        run.settle(300);
        type(activity, R.id.et_mobile_fragment_sign_up, MOBILE);
        type(activity, R.id.et_first_name_fragment_sign_up, "Ravi");
        type(activity, R.id.et_last_name_fragment_sign_up, "Kumar");
        type(activity, R.id.et_email_fragment_sign_up, "ravi.kumar@example.com");
        type(activity, R.id.et_dob_fragment_sign_up, "01/02/1992");
        type(activity, R.id.et_pincode_fragment_sign_up, "400058");
        ((CheckBox) activity.findViewById(R.id.cb_consent_fragment_sign_up)).setChecked(true);
        activity.findViewById(R.id.btn_sign_up_fragment_sign_up).performClick();

        // awaitOtp returns the code sent to this number, or null, which the next check rejects.
        String code = run.awaitOtp(MOBILE);
        assertNotNull(code);
        run.settle(300);
        type(activity, R.id.et_otp_fragment_verify_otp_register, code);
        // Verifying is what starts Home, captured as the next started activity.
        activity.findViewById(R.id.btn_verify_fragment_verify_otp_register).performClick();

        Intent next = run.awaitStartedActivity();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CustomerPrefs.isLoggedIn(app));
        assertEquals("Ravi", CustomerPrefs.getFirstName(app));
        // The back end must have assigned an id above zero.
        assertTrue(CustomerPrefs.getCustomerId(app) > 0);
    }
}
