/*
 * Checks the two ways a transaction's detail is reached. A link URI handed to HomeActivity makes
 * it start SubWalletsActivity, whose nav host lands on TransactionDetailFragment and fills its
 * views once the loader's fetch returns. A tap on a row in a wallet's transaction list instead
 * starts TransactionsDetailActivity, and the date that activity shows is compared with the row's
 * date.
 */
package com.tornetro.futurepay.ui.view.transactiondetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A payment's short link opens the wallet on the payment's detail, which its loader fetches
 * from the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aPaymentLinkOpensThePaymentsDetail() {
        // The logged-in home is used only as the intent's context; a second HomeActivity is then
        // built with the link as its data.
        Intent link = new Intent(run.logInToHome(), HomeActivity.class).setData(Uri.parse("https://links.example/fp-payment"));
        Robolectric.buildActivity(HomeActivity.class, link).setup();
        // The link is handled by starting the wallet activity, and that recorded intent is used to
        // build it.
        Intent next = run.awaitStartedActivity();
        assertEquals(SubWalletsActivity.class.getName(), next.getComponent().getClassName());
        SubWalletsActivity wallet = Robolectric.buildActivity(SubWalletsActivity.class, next).setup().get();
        Fragment detail = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, TransactionDetailFragment.class);
        assertEquals(TransactionDetailFragment.class, detail.getClass());
        TextView id = detail.requireView().findViewById(R.id.tv_transaction_id_fragment_transaction_detail);
        // The fields are filled after an asynchronous fetch, so the id view is polled up to 50
        // times, 100 ms apart, until it contains the expected id.
        for (int i = 0; i < 50 && !id.getText().toString().contains("TXN1001"); i++) {
            run.settle(100);
        }
        // The id is shown with a label prefix, and the amount in rupee form with two decimals.
        assertEquals("Transaction id: TXN1001", id.getText().toString());
        assertEquals("Big Bazaar Lower Parel",
                ((TextView) detail.requireView().findViewById(R.id.tv_from_transaction_detail)).getText().toString());
        assertEquals("₹250.00", ((TextView) detail.requireView().findViewById(R.id.tv_transaction_amount_fragment_transaction_detail)).getText().toString());
    }

    /** A transaction tapped in a wallet's list opens its detail, dated as the list dates it. */
    @Test
    public void aWalletsListedTransactionOpensItsDetailWithItsDate() {
        SubWalletsActivity wallet = run.openWalletPage();
        // Tapping the first wallet in the list brings up that wallet's transaction list, whose
        // first row is used next.
        run.<RecyclerView>awaitView(wallet, R.id.rv_subwallets).getChildAt(0).performClick();
        View row = run.<RecyclerView>awaitView(wallet, R.id.rv_transactions).getChildAt(0);
        String date = ((TextView) row.findViewById(R.id.tv_txn_date)).getText().toString();
        row.performClick();
        Intent next = run.awaitStartedActivity();
        assertEquals(TransactionsDetailActivity.class.getName(), next.getComponent().getClassName());
        TransactionsDetailActivity detail = Robolectric.buildActivity(TransactionsDetailActivity.class, next).setup().get();
        String shown = run.<TextView>awaitView(detail, R.id.tv_transaction_date_fragment_transaction_detail).getText().toString();
        // The regex cuts a trailing space and four digits off the list date, so only the rest must
        // begin the detail's date; the message argument prints the shown date on failure.
        assertTrue(shown, shown.startsWith(date.replaceAll(" \\d{4}$", "")));
    }
}
