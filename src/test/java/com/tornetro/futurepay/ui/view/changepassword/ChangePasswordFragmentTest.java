/*
 * Logs in, opens My account, and navigates its host to the change-password destination. It then
 * submits the same form twice: first with a confirmation that differs from the new password, which
 * must leave the form showing, then with matching entries, which must bring the host back to My
 * account.
 */
package com.tornetro.futurepay.ui.view.changepassword;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountActivity;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In My account's change-password screen, entries that differ are refused and a good change returns to My account. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void mismatchedEntriesAreRefusedAndAGoodChangeIsAccepted() {
        HomeActivity home = run.logInToHome();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, new Intent(home, MyAccountActivity.class)).setup().get();
        // Settling 1.5 s lets My account finish starting before its nav controller is driven.
        run.settle(1500);
        // Navigating by destination id skips the menu tap that would normally lead here.
        Navigation.findNavController(account, R.id.fragment_nav_host_activity_my_account).navigate(R.id.dst_change_password_fragment);
        Fragment form = run.awaitShown(account, R.id.fragment_nav_host_activity_my_account, ChangePasswordFragment.class);

        ((TextView) form.requireView().findViewById(R.id.et_old_password_fragment_change_password)).setText("123456");
        ((TextView) form.requireView().findViewById(R.id.et_new_password_fragment_change_password)).setText("654321");
        ((TextView) form.requireView().findViewById(R.id.et_confirm_password_fragment_change_password)).setText("654320");
        form.requireView().findViewById(R.id.btn_change_password_fragment_change_password).performClick();
        run.settle(1000);
        // shownIn reads the current fragment without waiting, so this checks that the form is
        // still showing a full second after the refused submit.
        assertEquals(ChangePasswordFragment.class, AppRun.shownIn(account, R.id.fragment_nav_host_activity_my_account).getClass());

        ((TextView) form.requireView().findViewById(R.id.et_confirm_password_fragment_change_password)).setText("654321");
        form.requireView().findViewById(R.id.btn_change_password_fragment_change_password).performClick();
        // awaitShown waits for the navigation back, so the second submit's network round trip is
        // allowed to take time.
        assertEquals(MyAccountFragment.class, run.awaitShown(account, R.id.fragment_nav_host_activity_my_account, MyAccountFragment.class).getClass());
    }
}
