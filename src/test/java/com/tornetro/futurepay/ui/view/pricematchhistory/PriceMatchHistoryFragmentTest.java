/*
 * Opens price-match history through home's screen 6, index 2 and builds the history activity from
 * the captured intent. It checks one listed claim by bill number, then opens it and reads the
 * detail fragment in the history's own nav host.
 */
package com.tornetro.futurepay.ui.view.pricematchhistory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.PMTransactionDetailsFragment;
import com.tornetro.futurepay.ui.view.PMTransactionsHistoryActivity;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Price-match history (screen 6, index 2) lists the customer's claims, and a claim opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class PriceMatchHistoryFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theHistoryListsTheClaimsAndOpensOne() {
        HomeActivity home = run.logInToHome();
        // The index_id extra picks the history entry under screen 6 rather than the intro used for
        // a new claim.
        Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)
                .putExtra("screen_id", "6").putExtra("index_id", "2")).setup();
        Intent next = run.awaitStartedActivity();
        assertEquals(PMTransactionsHistoryActivity.class.getName(), next.getComponent().getClassName());
        PMTransactionsHistoryActivity history = Robolectric.buildActivity(PMTransactionsHistoryActivity.class, next).setup().get();
        run.settle(2000);

        RecyclerView claims = history.findViewById(R.id.rv_pm_transactions_fragment_price_match_history);
        // Exactly one claim is expected.
        assertEquals(1, claims.getAdapter().getItemCount());
        // The list row shows the bill number "B2026-1187".
        assertEquals("B2026-1187", ((TextView) claims.getChildAt(0).findViewById(R.id.tv_bill_no_price_match_history_list_item)).getText().toString());

        claims.getChildAt(0).performClick();
        // The detail is hosted by the history activity's nav host, not home's.
        Fragment claim = run.awaitShown(history, R.id.fragment_nav_host_activity_pmtransactions_history, PMTransactionDetailsFragment.class);
        // The detail's bill-number field shows "PM7F3A21", a different value from the list row's.
        assertEquals("PM7F3A21", ((TextView) claim.requireView().findViewById(R.id.tv_bill_no_fragment_pmtransaction_details)).getText().toString());
    }
}
