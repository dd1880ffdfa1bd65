/*
 * Runs one flow from the profile form through both code checks. Submitting a different mobile
 * number opens a dialog, and its continue button starts ChangeNumberActivity. That activity's
 * first fragment takes the code sent to the stored number, and its second takes the code sent to
 * the new number. A wrong second code is typed first; the test checks that nothing is started and
 * the stored number is unchanged before it types the right code.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountActivity;
import com.tornetro.futurepay.util.CustomerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new number typed in the profile form is confirmed with a code to the current number and one
 * to the new number; a wrong code is refused, the right ones make the new number the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeNumberActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void bothCodesChangeTheNumberAndAWrongOneIsRefused() {
        HomeActivity home = run.logInToHome();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, new Intent(home, MyAccountActivity.class)).setup().get();
        // The pause lets the account screen finish loading before the edit button is pressed.
        run.settle(1500);
        account.findViewById(R.id.btn_edit_profile_fragment_my_account).performClick();
        Fragment form = run.awaitShown(account, R.id.fragment_nav_host_activity_my_account, com.tornetro.futurepay.ui.view.editmyaccount.EditMyAccountFragment.class);
        ((TextView) form.requireView().findViewById(R.id.et_dob_fragment_edit_my_account)).setText("12/04/1990");
        ((TextView) form.requireView().findViewById(R.id.et_pincode_fragment_edit_my_account)).setText("400013");
        ((TextView) form.requireView().findViewById(R.id.et_mobile_fragment_edit_my_account)).setText("9123456780");
        form.requireView().findViewById(R.id.btn_update_details_fragment_edit_my_account).performClick();
        run.settle(2000);
        // A changed number raises a dialog instead of saving; the latest dialog's continue button
        // moves on to ChangeNumberActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue_dialog_change_number).performClick();

        Intent next = run.awaitStartedActivity();
        assertEquals(ChangeNumberActivity.class.getName(), next.getComponent().getClassName());
        ChangeNumberActivity change = Robolectric.buildActivity(ChangeNumberActivity.class, next).setup().get();
        run.settle(500);
        Fragment old = AppRun.shownIn(change, R.id.update_number_nav_host_fragment);
        ((TextView) old.requireView().findViewById(R.id.pin_hidden_edittext)).setText(run.awaitOtp("9876543210"));
        Fragment fresh = run.awaitShown(change, R.id.update_number_nav_host_fragment, VerifyNewNumberFragment.class);

        String code = run.awaitOtp("9123456780");
        TextView input = fresh.requireView().findViewById(R.id.pin_hidden_edittext);
        // The wrong code differs from the real one only in its first digit: a leading 1 becomes 2
        // and any other digit becomes 1, so 482913 becomes 182913.
        input.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        run.settle(1500);
        // A null from awaitStartedActivityNow shows that no screen was started for the wrong code.
        assertNull(run.awaitStartedActivityNow());
        assertEquals("9876543210", CustomerPrefs.getMobile(change));

        // Replacing the text with the right code completes the flow: MyAccountActivity is started
        // and the stored mobile becomes the new number.
        input.setText(code);
        assertEquals(MyAccountActivity.class.getName(), run.awaitStartedActivity().getComponent().getClassName());
        assertEquals("9123456780", CustomerPrefs.getMobile(change));
    }
}
