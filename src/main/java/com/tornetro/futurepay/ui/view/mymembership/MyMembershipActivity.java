/*
 * Shows the user's two loyalty memberships on one screen and lets them open, link, enrol in or
 * renew each. onCreate binds the views and click handlers, then observes two WalletsViewModel
 * LiveData streams: BbpcResponse goes to bindBbpcWallet and EdscDetailResponse goes to
 * bindEdscWallet. It then calls loadWallets, whose list arrives in onWalletsLoaded, and
 * loadLoyaltyStatus. The bind methods keep snapshots in bbpcWallet and edscWallet, which the card
 * clicks pass on to SubWalletsActivity. A RESULT_OK from the link or sub-wallet screens (request
 * code 22) reloads the list, and local event 2, heard only while resumed, reloads loyalty status.
 */
package com.tornetro.futurepay.ui.view.mymembership;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.TextWithButtonsBSDialogFragment;
import com.tornetro.futurepay.broadcasts.LocalEventsBM;
import com.tornetro.futurepay.customes.FPHandlerLoadingActivity;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BBPCWalletItem;
import com.tornetro.futurepay.dto.EDSCWalletItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.view.FPWebViewActivity;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

import bbpc.getbalance.GetBalanceProto.BbpcResponse;
import programs.edscdetail.EdscDetailProto.EdscDetailResponse;

public class MyMembershipActivity extends FPHandlerLoadingActivity implements WalletsViewModel.WalletsLoadListener {

    private View messageView;
    private TextView bbpcBalanceText;
    private TextView bbpcStatusText;
    private TextView easyDayBalanceText;
    private TextView easyDayStatusText;
    private TextView renewText;
    private ProgressBar progressBar;
    /**
     * Holds the last redeemable BBPC wallet from the loop in onWalletsLoaded. Nothing sets it back
     * to null, so once set, the not-linked fallback is skipped on every later reload.
     */
    private WalletItem selectedWallet;
    /**
     * Bound to the membership card cv_easy_day, not the enrol card. Its GONE state is what
     * onWalletsLoaded checks before showing the message view.
     */
    private View edsc_enrollCard;
    private View edscEnrollCard;
    private View bbpcLinkCard;
    private View bbpcCard;
    private WalletsViewModel walletsViewModel;
    private LocalEventsBM localEventsReceiver;
    private ImageView easyDayLogo;
    private ImageView barcodeImage;
    private ImageView bbpcLogo;
    private ImageView bbpcGrayLogo;
    /**
     * Copied from isActive() of the redeemable wallet and forwarded to SubWalletsActivity as
     * is_for_pm.
     */
    private boolean isForPm;
    /**
     * Built only by bindBbpcWallet, so it stays null until a BbpcResponse arrives, and onBbpcClick
     * may pass null.
     */
    private BBPCWalletItem bbpcWallet;
    private EDSCWalletItem edscWallet;

    /**
     * Only event code 2 reloads loyalty status and other codes are ignored. The receiver is
     * registered only between onResume and onPause, so events sent while paused are not seen.
     */
    private void handleLocalEvent(int event) {
        if (event == 2) {
            walletsViewModel.loadLoyaltyStatus(this);
        }
    }

    /**
     * Runs on each getGrpcResponse emission. It writes bbpcBalanceText, which onWalletsLoaded also
     * fills from getMinAmount, so whichever runs last decides the shown balance.
     */
    private void bindBbpcWallet(BbpcResponse bbpcResponse) {
        bbpcBalanceText.setText(getString(R.string.rupees_zz, UiHelper.formatAmount(bbpcResponse.getBalance())));
        bbpcStatusText.setText(bbpcResponse.getStatus());
        // The snapshot is what onBbpcClick hands to SubWalletsActivity.
        bbpcWallet = new BBPCWalletItem(bbpcResponse.getCardNumber(),
                bbpcResponse.getBalance(), bbpcResponse.getCustomerName(), bbpcResponse.getIssueDate(),
                bbpcResponse.getExpiryDate(), bbpcResponse.getTier(), bbpcResponse.getStatus());
    }

    private void onRenewClick(View view) {
        // Shows a bottom-sheet dialog that asks the user to contact the store, with a warning icon
        // and no button actions.
        TextWithButtonsBSDialogFragment.newInstanceWithTitleColor(
                getString(R.string.contact_ed_store),
                getString(R.string.kindly_contact_store),
                R.drawable.ic_warning_bs,
                null,
                null,
                0)
                .show(getSupportFragmentManager(), "error");

        // The payload tags the event with wallet id "01", the name WalletItem.nameForCode gives
        // for it, and sub-wallet "ED".
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_sub_wallet_renew_initiated_click",
                new PayloadBuilder()
                        .putAttrString("fp_format_wallet_name", WalletItem.nameForCode("01"))
                        .putAttrString("fp_format_wallet_id", "01")
                        .putAttrString("fp_sub_wallet_name", "ED"));
        Intent intent = new Intent(this, FPWebViewActivity.class);
        intent.putExtra("title", "EDSC membership");
        intent.putExtra("url_to_load", "https://www.shop.example/");
        intent.putExtra("open_url_for", 2);
        intent.putExtra("show_cross", true);
        intent.putExtra("page_backstack_enabled", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * An empty membership id hides the card and leaves the message view as it was, so
     * onWalletsLoaded can still show it. Otherwise the card is shown, the message is hidden, and
     * the status text drives barcode and styling.
     */
    private void bindEdscWallet(ImageView edscArrow, ConstraintLayout conl_edsc_card, EdscDetailResponse edscDetailResponse) {
        if (TextUtils.isEmpty(edscDetailResponse.getMembershipId())) {
            edsc_enrollCard.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.GONE);
            edsc_enrollCard.setVisibility(View.VISIBLE);
            easyDayBalanceText.setText(getString(R.string.rupees_zz,
                    UiHelper.formatAmount(edscDetailResponse.getBalance())));
            easyDayStatusText.setText(edscDetailResponse.getStatus());
            String barcode = edscDetailResponse.getCardNumber();
            // Status is compared case-insensitively. For example, "Expired" with card number "123"
            // gives an invisible barcode, a grey logo, the expired background and the renew link.
            boolean expired = edscDetailResponse.getStatus().equalsIgnoreCase("EXPIRED");
            boolean suspended = edscDetailResponse.getStatus().equalsIgnoreCase("BLOCKED");
            // A barcode is drawn only for a non-empty card number on a card that is not expired.
            // An expired card keeps the barcode's space with INVISIBLE, while a missing number
            // collapses it with GONE.
            if (!TextUtils.isEmpty(barcode) && !expired) {
                showBarcode(barcodeImage, barcode);
            } else {
                if (expired) {
                    barcodeImage.setVisibility(View.INVISIBLE);
                } else {
                    barcodeImage.setVisibility(View.GONE);
                }
            }

            if (expired) {
                edscArrow.setVisibility(View.GONE);
                easyDayLogo.setImageResource(R.drawable.easyday_logo_grey);
                conl_edsc_card.setBackgroundColor(ContextCompat.getColor(this, R.color.membership_expired));
                if (expired) {
                    renewText.setVisibility(View.VISIBLE);
                }
            }

            // This snapshot is what onEdscClick passes to SubWalletsActivity. Before the first
            // response it is null.
            edscWallet = new EDSCWalletItem(edscDetailResponse.getBalance(),
                    edscDetailResponse.getCardNumber(), edscDetailResponse.getCustomerName(), edscDetailResponse.getIssueDate(),
                    edscDetailResponse.getExpiryDate(), edscDetailResponse.getStatus(), edscDetailResponse.getMembershipId());

        }
    }
    /**
     * Encodes the text as a CODE_128 bit matrix of 700 by 200 and turns it into a Bitmap with
     * BarcodeEncoder. A null view or null text does nothing. On WriterException the trace is
     * printed and the view keeps its previous image.
     */
    private void showBarcode(ImageView ivBarcode, String barcode) {
        if (ivBarcode != null && barcode != null) {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                BitMatrix bitMatrix = multiFormatWriter.encode(barcode, BarcodeFormat.CODE_128, 700, 200);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                ivBarcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private static void onLoadError(Throwable t) {

    }

    /**
     * Swaps the balance card for the link prompt and sets the grey logo on the prompt.
     */
    private void showBbpcNotLinked() {
        bbpcGrayLogo.setImageResource(R.drawable.profitclublogo_grey_inside);
        bbpcLinkCard.setVisibility(View.VISIBLE);
        bbpcCard.setVisibility(View.GONE);
    }

    /**
     * Started without a result, so returning from this screen does not reload the wallets.
     */
    private void onEdscClick(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_my_membership_ed_initiated_click");
        Intent intent = new Intent(this, SubWalletsActivity.class);
        intent.putExtra("edsc_card", edscWallet);
        intent.putExtra("load_transactions", true);
        intent.putExtra("main_wallet_id", "01");
        startActivity(intent);
    }

    /**
     * Uses request code 22, so a RESULT_OK from the sub-wallet screen reloads the wallet list in
     * onActivityResult.
     */
    private void onBbpcClick(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_my_membership_bbpc_initiated_click");
        Intent intent = new Intent(this, SubWalletsActivity.class);
        intent.putExtra("bbpc_card", bbpcWallet);
        intent.putExtra("wallet_id", "04");
        intent.putExtra("load_transactions", true);
        intent.putExtra("is_for_pm", isForPm);
        intent.putExtra("main_wallet_id", "01");
        startActivityForResult(intent, 22);
    }

    /**
     * Opens the in-app web view on the fixed store URL with a close cross and in-page back
     * navigation enabled.
     */
    private void onEdscEnrollClick(@SuppressWarnings("UnusedParameters") View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_my_membership_ed_enroll_initiated_click");
        Intent intent = new Intent(this, FPWebViewActivity.class);
        intent.putExtra("title", "EDSC membership");
        intent.putExtra("url_to_load", "https://www.shop.example/");
        intent.putExtra("open_url_for", 2);
        intent.putExtra("show_cross", true);
        intent.putExtra("page_backstack_enabled", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shares request code 22 with onBbpcClick, so a successful link also reloads the wallets.
     */
    private void onBbpcLinkClick(View view) {
        Intent intent = new Intent(this, LinkLoyaltyActivity.class);
        intent.putExtra("arg_loyalty_id", "04");
        startActivityForResult(intent, 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs request code 22, RESULT_OK and non-null data. A cancelled result, or one
        // without data, leaves the screen unchanged.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            String walletId = data.getStringExtra("wallet_id");
            boolean isLinked = data.getBooleanExtra("is_linked", false);

            // Passing this as the listener sends the fresh list through onWalletsLoaded again.
            walletsViewModel.loadWallets(this, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_membership);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Scoped to this activity, so the ViewModel and its LiveData outlive configuration
        // changes. ViewModelDbFactory hands it the application and the app database.
        walletsViewModel = ViewModelProviders.of(this,
                new ViewModelDbFactory(getApplication(),
                        AppDatabase.getInstance(this))).get(WalletsViewModel.class);

        messageView = findViewById(R.id.tvMsg);
        bbpcBalanceText = findViewById(R.id.tvBbpcBal);
        bbpcStatusText = findViewById(R.id.tvBbpcStatus);
        easyDayBalanceText = findViewById(R.id.tvEasyDayBal);
        easyDayStatusText = findViewById(R.id.tvEasyDayStatus);
        easyDayLogo = findViewById(R.id.iv_easyday);
        progressBar = findViewById(R.id.progress_bar);
        edsc_enrollCard = findViewById(R.id.cv_easy_day);
        edscEnrollCard = findViewById(R.id.cv_edsc_enroll);
        bbpcCard = findViewById(R.id.cv_bbpc);
        bbpcLinkCard = findViewById(R.id.cv_bbpc_link);
        renewText = findViewById(R.id.tv_renew);
        TextView linkBbpcText = findViewById(R.id.tv_link_bbpc);
        ConstraintLayout conl_edsc_card = findViewById(R.id.conl_edsc_card);
        ImageView edscArrow = findViewById(R.id.iv_edsc_arrow);
        TextView edscEnrollText = findViewById(R.id.tv_edsc_enroll);

        barcodeImage = findViewById(R.id.iv_barcode_card_number);
        bbpcLogo = findViewById(R.id.iv_bbpc);
        bbpcGrayLogo = findViewById(R.id.iv_bbpc_gray);

        // The card and its text share one listener, so either tap opens LinkLoyaltyActivity.
        View.OnClickListener linkBbpcListener = this::onBbpcLinkClick;
        bbpcLinkCard.setOnClickListener(linkBbpcListener);
        linkBbpcText.setOnClickListener(linkBbpcListener);

        edscEnrollText.setOnClickListener(this::onEdscEnrollClick);

        bbpcCard.setOnClickListener(this::onBbpcClick);
        edsc_enrollCard.setOnClickListener(this::onEdscClick);

        // Both observers are bound to this activity's lifecycle, so the bind methods run only
        // while it is at least started.
        walletsViewModel.getGrpcResponse().observe(this, this::bindBbpcWallet);

        walletsViewModel.getResponse().observe(this, (edscDetailResponse) -> bindEdscWallet(edscArrow, conl_edsc_card, edscDetailResponse));

        renewText.setOnClickListener(this::onRenewClick);
        // The null second argument is passed as is. Results come back through onWalletsLoaded
        // because this is the listener.
        walletsViewModel.loadWallets(this, null, this);

        walletsViewModel.loadLoyaltyStatus(this);

        // Created here but registered only in onResume and removed in onPause.
        localEventsReceiver = new LocalEventsBM(this::handleLocalEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never left registered while
        // the activity is not in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localEventsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("local_event_triggered");
        LocalBroadcastManager.getInstance(this).registerReceiver(localEventsReceiver, intentFilter);
    }

    @Override
    public void onWalletsLoaded(List<WalletItem> walletList) {
        progressBar.setVisibility(View.GONE);
        for (WalletItem wallet : walletList) {
            if (wallet.isBbpc()) {
                if (wallet.isRedeemable()) {
                    selectedWallet = wallet;
                    bbpcLinkCard.setVisibility(View.GONE);
                    bbpcCard.setVisibility(View.VISIBLE);
                    isForPm = wallet.isActive();
                    bbpcBalanceText.setText(getString(R.string.rupees_zz,
                            UiHelper.formatAmount(selectedWallet.getMinAmount())));
                    Glide.with(this).load(getString(R.string.wallet_logo_zz,
                            "04")).apply(new RequestOptions()
                            .placeholder(R.drawable.fp_placeholder)).into(bbpcLogo);
                    walletsViewModel.fetchWalletStatus(this, MyMembershipActivity::onLoadError);
                } else {
                    showBbpcNotLinked();
                }
            }
        }

        // Fallback when no redeemable wallet was ever found. For example, a list holding only a
        // non-redeemable BBPC wallet shows the link prompt, and the message view too if the
        // membership card is GONE. The card's state depends on whether bindEdscWallet has already
        // run, and before that it has the layout's visibility.
        if (selectedWallet == null) {
            if (edsc_enrollCard.getVisibility() == View.GONE) {
                messageView.setVisibility(View.VISIBLE);
            }
            showBbpcNotLinked();
        }
    }
}
