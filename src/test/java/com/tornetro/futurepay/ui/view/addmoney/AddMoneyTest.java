package com.tornetro.futurepay.ui.view.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.scratchcard.ScratchCardDetailActivity;
import com.tornetro.futurepay.ui.view.scratchcard.ScratchCardsActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding money from the wallet's page: an amount under the minimum is refused; a paid top-up raises
 * the balance and earns a scratch card, listed by the scratch-card link (screen 31), whose
 * reward shows when it is scratched and which can't be scratched again; a promo code the back end
 * knows is applied, another refused; a page rebuilt during the wait for the result carries on.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void aPaidTopUpRaisesTheBalanceAndTooSmallAnAmountIsRefused() {
        SubWalletsActivity wallet = run.openWalletPage();
        Fragment amount = pick500(wallet);
        TextView amountInput = amount.requireView().findViewById(R.id.et_amount);
        assertEquals("500", amountInput.getText().toString());

        amountInput.setText("5");
        amount.requireView().findViewById(R.id.btn_proceed).performClick();
        assertEquals(wallet.getString(R.string.please_enter_amount_greater_than_ten), ShadowToast.getTextOfLatestToast());

        pay(wallet, amount);
        String balance = null;
        for (int i = 0; i < 100 && !"₹1,825.75".equals(balance); i++) {
            run.settle(100);
            TextView shown = wallet.findViewById(R.id.tv_wallet_amount_card);
            balance = shown == null ? null : shown.getText().toString();
        }
        assertEquals("₹1,825.75", balance);
    }

    /** A wallet page rebuilt, as on a rotation, during the 3 s wait for a paid top-up's result carries on. */
    @Test
    public void aWalletPageRebuiltDuringThePaymentWaitCarriesOn() {
        SubWalletsActivity wallet = run.openWalletPage();
        pay(wallet, pick500(wallet));
        run.settle(200);
        wallet.recreate();
        run.settle(4000);
    }

    /** The top-up's card shows its reward before the scratch, and the win after it, once. */
    @Test
    public void aTopUpsScratchCardShowsItsWinWhenScratchedOnce() {
        SubWalletsActivity wallet = run.openWalletPage();
        pay(wallet, pick500(wallet));
        run.settle(1000);

        // The scratch-card link (screen 31) lists the card the top-up earned.
        Robolectric.buildActivity(HomeActivity.class, new Intent(wallet, HomeActivity.class).putExtra("screen_id", "31")).setup();
        Intent list = run.awaitStartedActivity();
        assertEquals(ScratchCardsActivity.class.getName(), list.getComponent().getClassName());
        ScratchCardsActivity cards = Robolectric.buildActivity(ScratchCardsActivity.class, list).setup().get();
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            run.settle(100);
            row = ((RecyclerView) cards.findViewById(R.id.rv_scratch_cards_fragment_scratch_card)).findViewHolderForAdapterPosition(0);
        }
        row.itemView.performClick();
        ScratchCardDetailActivity card = Robolectric.buildActivity(ScratchCardDetailActivity.class, run.awaitStartedActivity()).setup().get();
        assertEquals("You won ₹10", ((TextView) card.findViewById(R.id.tv_amount_won_activity_scratch_card)).getText().toString());
        card.onRevealComplete(null);
        TextView reward = card.findViewById(R.id.tv_rewarded_for_activity_scratch_card_detail);
        for (int i = 0; i < 100 && !reward.getText().toString().startsWith("You won"); i++) {
            run.settle(100);
        }
        assertEquals("You won ₹10, credited to your FuturePay wallet", reward.getText().toString());
        assertEquals(View.VISIBLE, reward.getVisibility());
        card.onRevealComplete(null);
        assertTrue(run.awaitText(card, "This card is already scratched"));
    }

    @Test
    public void aPromoCodeTheBackEndKnowsIsAppliedAndAnotherRefused() {
        SubWalletsActivity wallet = run.openWalletPage();
        Fragment amount = pick500(wallet);
        amount.requireView().findViewById(R.id.tv_have_promocode).performClick();
        run.settle(500);
        Fragment promo = amount.getChildFragmentManager().findFragmentByTag("have_promo");
        TextView code = promo.requireView().findViewById(R.id.et_promocode);

        code.setText("NOSUCHCODE");
        promo.requireView().findViewById(R.id.btn_apply).performClick();
        run.settle(1500);
        assertEquals(View.VISIBLE, promo.requireView().findViewById(R.id.tv_err_msg).getVisibility());

        code.setText("WELCOME50");
        promo.requireView().findViewById(R.id.btn_apply).performClick();
        run.settle(1500);
        assertEquals(wallet.getString(R.string.promo_zz_applied, "WELCOME50"),
                ((TextView) amount.requireView().findViewById(R.id.tv_have_promocode)).getText().toString());
    }

    /** The add-money host: too small an amount is refused; 500 for the wallet it opens on goes to the payment page, credited at the back end. */
    @Test
    public void theAddMoneyHostTopsUpItsWalletAndRefusesTooSmallAnAmount() throws Exception {
        HomeActivity home = run.logInToHome();
        float before = run.walletBalance(home, "01");
        AddMoneyActivity host = Robolectric.buildActivity(AddMoneyActivity.class,
                new Intent(home, AddMoneyActivity.class).putExtra("wallet_id", "01")).setup().get();
        Fragment page = run.awaitShown(host, R.id.nav_host_fragment_activity_add_money, AddMoneyFragment.class);
        TextView amount = page.requireView().findViewById(R.id.et_add_amount_fragment_add_money);
        amount.setText("5");
        page.requireView().findViewById(R.id.btn_add_now_fragment_add_money).performClick();
        assertTrue(run.awaitText(host, host.getString(R.string.please_enter_amount_greater_than_ten)));

        amount.setText("");
        page.requireView().findViewById(R.id.btn_add_500_fragment_add_money).performClick();
        page.requireView().findViewById(R.id.btn_add_now_fragment_add_money).performClick();
        assertEquals(AddMoneyPaymentFragment.class,
                run.awaitShown(host, R.id.nav_host_fragment_activity_add_money, AddMoneyPaymentFragment.class).getClass());
        assertEquals(before + 500, run.walletBalance(home, "01"), 0.001);
    }

    /** Pays 500 from the amount sheet: the payment page comes back paid. */
    private void pay(SubWalletsActivity wallet, Fragment amount) {
        ((TextView) amount.requireView().findViewById(R.id.et_amount)).setText("500");
        amount.requireView().findViewById(R.id.btn_proceed).performClick();
        Fragment payment = run.awaitShown(wallet, R.id.nav_host_fragment_activity_sub_wallets, AddMoneyPaymentFragment.class);
        WebView page = payment.requireView().findViewById(R.id.wv_fragment_add_money_payment);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "?status=paid");
    }

    /** Opens the add-money sheet from the wallet page and picks 500, which opens the amount sheet. */
    private Fragment pick500(SubWalletsActivity wallet) {
        wallet.findViewById(R.id.ibtn_add_money).performClick();
        run.settle(500);
        AppRun.heldIn(wallet, R.id.nav_host_fragment_activity_sub_wallets, AddMoneyBSDialogFragment.class)
                .requireView().findViewById(R.id.tv_add_500).performClick();
        run.settle(500);
        return AppRun.heldIn(wallet, R.id.nav_host_fragment_activity_sub_wallets, AddMoneyAmountBSDialogFragment.class);
    }
}
