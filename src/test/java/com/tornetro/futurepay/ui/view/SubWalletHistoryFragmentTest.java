/*
 * Opens the wallet page, invokes the sub-wallet fragment's click handler to reach its history, and
 * then reads which wallet the history shows. walletListed reads that wallet from the sub_wallet
 * argument of the nested recent-transactions fragment. The first test changes the spinner and
 * waits for the child to be rebuilt with the new wallet code. The second drives the date-filter
 * dialog through filter, first with an inverted range and then with a valid one.
 */
package com.tornetro.futurepay.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.view.recenttransactions.RecentTransactionsFragment;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletFragment;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A wallet's history lists the transactions of the wallet picked in its spinner. */
@RunWith(RobolectricTestRunner.class)
public class SubWalletHistoryFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theWalletPickedInTheSpinnerHasItsHistoryListed() {
        SubWalletsActivity wallet = run.openWalletPage();
        // The click handler is called directly with a null view to open the history for the page's
        // wallet.
        AppRun.heldIn(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletFragment.class).onClick(null);
        Fragment history = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletHistoryFragment.class);
        // History first lists wallet 01, and the rows are awaited before the spinner is touched.
        assertEquals("01", walletListed(history));
        assertTrue(run.<RecyclerView>awaitView(wallet, R.id.rv_fragment_recent_transactions).getChildCount() > 0);

        Spinner spinner = history.requireView().findViewById(R.id.spinner_fragment_sub_wallet_history);
        int edsc = 0;
        // The search has no bound, so EDSC must be among the spinner's items or the scan runs past
        // the adapter's end.
        while (!"EDSC".equals(spinner.getAdapter().getItem(edsc))) {
            edsc++;
        }
        spinner.setSelection(edsc);
        // The selection rebuilds the child list asynchronously, so its wallet code is polled up to
        // 50 times at 100 ms; walletListed gives null while no child is attached.
        for (int i = 0; i < 50 && !"EDSC".equals(walletListed(history)); i++) {
            run.settle(100);
        }
        assertEquals("EDSC", walletListed(history));
        // The app bar title follows the wallet picked, not only the list.
        assertEquals("Easyday Club", ((TextView) wallet.findViewById(R.id.tv_title_app_bar)).getText().toString());
        RecyclerView rows = run.awaitView(wallet, R.id.rv_fragment_recent_transactions);
        assertTrue(rows.getChildCount() > 0);
        // Each amount row is expected to start with the rupee sign.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString().startsWith("₹"));
    }

    /** The date filter refuses a range that ends before it starts, and lists a valid one under its dates. */
    @Test
    public void theDateFilterRefusesARangeEndingBeforeItStarts() {
        SubWalletsActivity wallet = run.openWalletPage();
        AppRun.heldIn(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletFragment.class).onClick(null);
        run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, SubWalletHistoryFragment.class);
        run.awaitView(wallet, R.id.rv_fragment_recent_transactions);

        // Month 5 is the sixth month, because DatePicker months count from zero; the end day falls
        // one day before the start day, so the range must be refused.
        filter(wallet, 2024, 5, 10, 2024, 5, 9);
        // The refusal appears as a separate single-action dialog, found as the latest dialog
        // shown.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("The start date must not be after the end date.",
                ((TextView) refused.findViewById(R.id.tv_message_dialog_single_action)).getText().toString());

        filter(wallet, 2024, 5, 1, 2024, 5, 9);
        // The label shows both dates as two-digit day, short month name and year, confirming that
        // picker month 5 maps to the sixth month.
        assertEquals("01 Jun 2024 to 09 Jun 2024",
                ((TextView) wallet.findViewById(R.id.tv_filtered_date_fragment_recent_transactions)).getText().toString());
    }

    /**
     * Opens the filter dialog from the list's button, sets both pickers, and confirms with the
     * positive button. It then settles 300 ms, so callers can read either the refusal dialog or
     * the updated date label.
     */
    private void filter(SubWalletsActivity wallet, int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        wallet.findViewById(R.id.fab_filter_fragment_recent_transactions).performClick();
        // The filter button shows a platform AlertDialog, which holds both date pickers.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_start_date_dialog_from_to_date)).updateDate(fromYear, fromMonth, fromDay);
        ((DatePicker) dialog.findViewById(R.id.dp_end_date_dialog_from_to_date)).updateDate(toYear, toMonth, toDay);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle(300);
    }

    /**
     * Looks the list up by its TAG in the history's child manager; it returns null before the list
     * is attached and throws if the list has no sub_wallet argument.
     */
    private static String walletListed(Fragment history) {
        Fragment list = history.getChildFragmentManager().findFragmentByTag(RecentTransactionsFragment.TAG);
        return list == null ? null : list.requireArguments().<WalletItem>getParcelable("sub_wallet").getWalletCode();
    }
}
