/*
 * Takes QuikWallet from the wallet page to a completed KYC link, across SubWalletsActivity and
 * QWalletLinkActivity. The AppRun rule's openWalletPage supplies the page. The test finds the
 * sub-wallet row offering "Complete KYC" and fills the KYC sheet it opens. It then follows the
 * started QWalletLinkActivity intent, enters the code sent to the test mobile number, and reads
 * the confirmation screen.
 */
package com.tornetro.futurepay.ui.view.linkquikwallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.CustomSpinner;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Linking QuikWallet from the wallet's page: the KYC document, then the code, then the KYC details. */
@RunWith(RobolectricTestRunner.class)
public class QuikWalletLinkTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void theKycDocumentAndTheCodeLinkQuikWallet() {
        SubWalletsActivity wallet = run.openWalletPage();

        RecyclerView subWallets = wallet.findViewById(R.id.rv_subwallets);
        // Scrolls to each position before reading its holder, which is null until the row is laid
        // out. It clicks the first row showing "Complete KYC" and stops there.
        for (int i = 0; i < subWallets.getAdapter().getItemCount(); i++) {
            subWallets.scrollToPosition(i);
            run.settle(100);
            View item = subWallets.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> named = new ArrayList<>();
            item.findViewsWithText(named, "Complete KYC", View.FIND_VIEWS_WITH_TEXT);
            if (!named.isEmpty()) {
                item.performClick();
                break;
            }
        }
        run.settle(500);
        Fragment sheet = AppRun.heldIn(wallet, R.id.nav_host_fragment_activity_sub_wallets, QuikWalletKYCDialogFragment.class);
        CustomSpinner document = sheet.requireView().findViewById(R.id.spinner_fragment_my_ebills);
        // Position 1 of the document list is the choice the confirmation later reports as "PAN
        // Card added". notifyClosed follows setSelection, so the spinner is told its list closed
        // after the pick.
        document.setSelection(1);
        document.notifyClosed();
        ((EditText) sheet.requireView().findViewById(R.id.edt_doc_number)).setText("abcde1234f");
        sheet.requireView().findViewById(R.id.btn_verify).performClick();

        Intent next = run.awaitStartedActivity();
        assertEquals(QWalletLinkActivity.class.getName(), next.getComponent().getClassName());
        QWalletLinkActivity link = Robolectric.buildActivity(QWalletLinkActivity.class, next).setup().get();
        run.settle(500);
        Fragment code = AppRun.shownIn(link, R.id.nav_host_fragment_activity_qwallet_link);
        ((EditText) code.requireView().findViewById(R.id.et_otp)).setText(run.awaitOtp("9876543210"));
        code.requireView().findViewById(R.id.iv_proceed).performClick();

        Fragment done = run.awaitShown(link, R.id.nav_host_fragment_activity_qwallet_link, QWalletKycUpdatedFragment.class);
        assertEquals(QWalletKycUpdatedFragment.class, done.getClass());
        assertEquals("PAN Card added", ((TextView) done.requireView().findViewById(R.id.tv_kyc_added)).getText().toString());
        // The details show the name, then the number upper-cased with its first two and last two
        // characters masked: "abcde1234f" becomes "XXCDE123XX".
        assertEquals("Asha Rao\nXXCDE123XX", ((TextView) done.requireView().findViewById(R.id.tv_kyc_details)).getText().toString());
    }
}
