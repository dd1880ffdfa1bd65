/*
 * Drives the e-bills screen through the home activity by screen id: it checks that exactly one
 * bill is listed, opens its detail, presses the e-bill button and expects a dialog with the
 * bill-sent text. Each wait goes through the AppRun rule, whose shown calls return the fragment
 * once it is in the home nav host.
 */
package com.tornetro.futurepay.ui.view.mybills;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My bills (screen 23) lists the wallet's e-bills; one opens and is e-mailed. */
@RunWith(RobolectricTestRunner.class)
public class MyBillsFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aBillIsListedOpenedAndEmailed() {
        // A second HomeActivity is built from the logged-in home, with the screen id extra that
        // selects the bills screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "23")).setup().get();
        Fragment bills = run.awaitShown(home, R.id.home_nav_host_fragment, MyBillsFragment.class);
        run.settle(2000);

        RecyclerView list = bills.requireView().findViewById(R.id.rv_bills_fragment_my_ebills);
        // Exactly one bill is expected, so any other count fails here before the click.
        assertEquals(1, list.getAdapter().getItemCount());
        // The first row's click opens the bill detail fragment in the same nav host.
        list.getChildAt(0).performClick();
        Fragment bill = run.awaitShown(home, R.id.home_nav_host_fragment, BillDetailFragment.class);
        run.settle(1000);
        bill.requireView().findViewById(R.id.btn_ebill_fragment_ebill_detail).performClick();
        run.settle(1500);

        ArrayList<View> sent = new ArrayList<>();
        // The confirmation is found in the latest dialog's window by its text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(sent, home.getString(R.string.bill_sent), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sent.size());
    }
}
