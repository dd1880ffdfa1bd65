/*
 * Opens MyAccountActivity after logging in and drives its profile, edit form, wallet list, e-mail
 * verification and sign-out. The first test edits through EditMyAccountFragment in the activity's
 * nav host and waits for MyAccountFragment to return. The second acts on the My account screen in
 * a fixed order, because sign-out ends the session that the earlier steps need. Fixed settle calls
 * give each screen time to load before it is read.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.editmyaccount.EditMyAccountFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;
import com.tornetro.futurepay.util.CustomerPrefs;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My account shows the customer's profile from the back end; its edit form saves a new name, which
 * My account then shows; it lists the linked wallets, sends the e-mail verification link and signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theProfileIsShownAndEditedThroughTheFormFilledWithIt() {
        HomeActivity home = run.logInToHome();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, new Intent(home, MyAccountActivity.class)).setup().get();
        run.settle(1500);

        account.findViewById(R.id.btn_edit_profile_fragment_my_account).performClick();
        run.settle(1000);

        Fragment form = AppRun.shownIn(account, R.id.fragment_nav_host_activity_my_account);
        assertEquals(EditMyAccountFragment.class, form.getClass());
        // The form must arrive filled with the stored last name and e-mail. Only the first name,
        // birth date and PIN code are changed.
        assertEquals("Rao", ((TextView) form.requireView().findViewById(R.id.et_last_name_fragment_edit_my_account)).getText().toString());
        assertEquals("asha.rao@example.com", ((TextView) form.requireView().findViewById(R.id.et_emailid_fragment_edit_my_account)).getText().toString());

        ((TextView) form.requireView().findViewById(R.id.et_first_name_fragment_edit_my_account)).setText("Asha Devi");
        ((TextView) form.requireView().findViewById(R.id.et_dob_fragment_edit_my_account)).setText("12/04/1990");
        ((TextView) form.requireView().findViewById(R.id.et_pincode_fragment_edit_my_account)).setText("400013");
        form.requireView().findViewById(R.id.btn_update_details_fragment_edit_my_account).performClick();
        // Saving returns to MyAccountFragment, which must show the new first name joined to the
        // unchanged last name.
        run.awaitShown(account, R.id.fragment_nav_host_activity_my_account, MyAccountFragment.class);
        assertTrue(run.awaitText(account, "Asha Devi Rao"));
    }

    @Test
    public void theLinkedWalletsAreListedTheEmailIsVerifiedAndSigningOutOpensTheWalkthrough() {
        HomeActivity home = run.logInToHome();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, new Intent(home, MyAccountActivity.class)).setup().get();
        run.settle(2000);

        assertEquals(3, ((RecyclerView) account.findViewById(R.id.rv_linked_wallets_fragment_my_account)).getAdapter().getItemCount());
        // The verification message must name the address the edit form showed in the other test.
        account.findViewById(R.id.btn_verify_email_fragment_my_account).performClick();
        assertTrue(run.awaitText(account, "A verification link is sent to asha.rao@example.com"));
        // Sign-out comes last because it starts the walkthrough and leaves customer_token empty,
        // so no account step can follow it.
        account.findViewById(R.id.btn_sign_out_fragment_my_account).performClick();
        assertEquals(WalkthroughRewampActivity.class.getName(), run.awaitStartedActivity().getComponent().getClassName());
        assertEquals("", CustomerPrefs.getString(account, "customer_details", "customer_token"));
    }
}
