/*
 * Types a number on the walkthrough screen and checks which activity it starts. Whether the number
 * counts as registered picks LoginActivity or SignUpActivity, and the number travels along as the
 * mobile extra. Both tests go through the submit helper.
 */
package com.tornetro.futurepay.ui.view.walkthrough;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.login.LoginActivity;
import com.tornetro.futurepay.ui.view.signup.SignUpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The walkthrough's number decides between log in (registered) and sign up (new). */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughRewampActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    /**
     * Builds a fresh walkthrough on each call, types the number, taps the mobile button and
     * returns the intent of the activity started after that tap.
     */
    private Intent submit(String mobile) {
        WalkthroughRewampActivity activity = Robolectric.buildActivity(WalkthroughRewampActivity.class).setup().get();
        run.settle(200);
        ((EditText) activity.findViewById(R.id.et_mobile_walkthrough_activity)).setText(mobile);
        activity.findViewById(R.id.ibtn_mobile_walkthrough_activity).performClick();
        return run.awaitStartedActivity();
    }

    @Test
    public void aRegisteredNumberGoesToLogIn() {
        // This number counts as registered, so it must lead to log in with the number passed
        // unchanged.
        Intent next = submit("9876543210");

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobile"));
    }

    @Test
    public void aNewNumberGoesToSignUp() {
        // This number is not registered, so it must lead to sign up with the number passed
        // unchanged.
        Intent next = submit("9123456789");

        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9123456789", next.getStringExtra("mobile"));
    }
}
