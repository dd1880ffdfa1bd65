/*
 * Shows one wallet transaction: its amount, action, date, status and source, plus a cashback
 * breakdown, a scratch-card entry and an expiry note when these exist. Data comes either from the
 * RecentTransactionItem passed in the arguments or from a detail fetch. The fetch is used for
 * rewarded and cashback items and for launches without an item, and its response is rebuilt into
 * transactionItem before bindViews runs. A TransactionDetailLoader makes the network calls. For
 * paid debits it submits a request whose e-bill download info reveals the download button, and
 * swiping away the price-match card sends a verification whose success raises an in-app
 * notification.
 */
package com.tornetro.futurepay.ui.view.transactiondetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.WebViewActivity;
import com.tornetro.futurepay.adapter.CashbackAdapter;
import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchContract;
import com.tornetro.futurepay.ui.view.scratchcard.ScratchCardsActivity;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.AppUpdateDialogs;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.ScaledSuperscriptSpan;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;

import java.util.ArrayList;

import prepaid.getebill.EbillProto;
import prepaid.gettransactiondetails.TransactionDetailsProto;

/**
 * Serves as its own listener for the e-bill download info (FailableResponseListener) and for
 * price-match scan results (ScanView), and both roles are handed to the loader in onCreateView.
 */
public class TransactionDetailFragment extends FPLoadingFragment implements FailableResponseListener<EbillProto.DownloadInfoResponse>, PriceMatchContract.ScanView {

    /**
     * Filled from the arguments in onCreate; walletId and transactionId may instead come from
     * DealState when no item is passed, and walletId gates both fetching and scratch-card
     * analytics.
     */
    private String walletId, mainWalletId, subWalletName;
    private String transactionType, transactionId, transactionMerchant;
    /**
     * Chooses between history and last-five analytics event names here and in the loader.
     */
    private boolean isFromHistory;
    private boolean isFromWalletDetails;
    /**
     * Used as the price-match eligibility flag only when a non-null item was passed.
     */
    private boolean isForPriceMatch;
    private MaterialCardView priceMatchCard;
    private ImageView transactionTypeIcon;
    private CoordinatorLayout priceMatchLayout;
    private RecentTransactionItem transactionItem;
    private TextView amountText, actionText, locationText, statusText, transactionIdText, fromText, dateText,
            paidFromLabel;
    private FlagCallback hostListener;
    private TransactionDetailLoader loader;
    private MaterialButton downloadButton;
    private Group downloadGroup, cashbackGroup;
    private NavController navController;
    private TextView expiringCashbackText;

    private TextView billNumberText;
    private TextView billDateText;
    private TextView totalCashbackText;
    private CashbackAdapter cashbackAdapter;
    private WalletsViewModel walletsViewModel;
    private ViewGroup scratchCardContainer;
    /**
     * True only when the arguments contain the transaction_item key with a null value; bindViews
     * then relies on hasPriceMatchFromApi instead of isForPriceMatch.
     */
    private boolean hasNoTransactionItem;
    /**
     * Set from the fetched detail response in bindTransaction.
     */
    private boolean hasPriceMatchFromApi;

    public void showDownloadButton(EbillProto.DownloadInfoResponse response) {
        // The download row appears only when the response says it is available; otherwise the
        // group keeps the GONE state set in onCreateView, and the click listener captures this
        // response so the web view gets its URL.
        if (response.getAvailable()) {
            downloadGroup.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(view -> {
                openEbillWebView(response, view);
            });
        }
    }

    /**
     * Failures are ignored, so the download row simply stays hidden.
     */
    @Override
    public void onFailure(Throwable thr) {
    }

    @Override
    public void showMessage(String message) {
        // Responses can arrive after the view is destroyed, and without this check the Snackbar
        // would have no view to attach to.
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onScanRequested() {
        // Called by the loader after a successful price-match verification, and skipped when the
        // fragment is detached.
        if (getContext() != null) {
            AppUpdateDialogs.showInAppNotification(getContext());
        }
    }

    /**
     * Receives the result of the submitPriceMatch call started in loadPriceMatchIfPaid.
     */
    @Override
    public void onResponse(EbillProto.DownloadInfoResponse response) {
        showDownloadButton(response);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostListener stays null for hosts that don't implement FlagCallback, and their title is
        // then never cleared in onResume.
        if (context instanceof FlagCallback) {
            this.hostListener = (FlagCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Fields are read only when the transaction_item key exists; without it transactionItem
        // stays null and onCreateView falls back to DealState.
        if (bundle != null && bundle.containsKey("transaction_item")) {
            transactionItem = (RecentTransactionItem) bundle.getParcelable("transaction_item");
            walletId = bundle.getString("wallet_id");
            mainWalletId = bundle.getString("main_wallet_id");
            subWalletName = bundle.getString("sub_wallet_name");
            transactionId = bundle.getString("transaction_id");
            isFromHistory = bundle.getBoolean("is_from_history");
            isFromWalletDetails = bundle.getBoolean("is_from_wallet_details");
            isForPriceMatch = bundle.getBoolean("is_for_pm");

            // The item's own id, type and merchant override the separate transaction_id argument,
            // and these fields feed loadPriceMatchIfPaid.
            if (transactionItem != null) {
                transactionId = transactionItem.getTransactionId();
                transactionType = transactionItem.getType();
                transactionMerchant = transactionItem.getMerchant();
            } else {
                this.hasNoTransactionItem = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_transaction_detail,
                container, false);
        navController = NavHostFragment.findNavController(this);
        // Scoped to the activity, so this is the same WalletsViewModel instance the host activity
        // loads wallets into.
        walletsViewModel = ViewModelProviders.of(getActivity(), new ViewModelDbFactory(getActivity().getApplication(),
                AppDatabase.getInstance(getContext()))).get(WalletsViewModel.class);

        //initialise views
        transactionTypeIcon = (rootView.findViewById(R.id.iv_transaction_type));
        actionText = (rootView.findViewById(R.id.tv_transaction_action_fragment_transaction_detail));
        amountText = (rootView.findViewById(R.id.
                tv_transaction_amount_fragment_transaction_detail));
        transactionIdText = (rootView.findViewById(R.id.tv_transaction_id_fragment_transaction_detail));
        dateText = (rootView.findViewById(R.id.tv_transaction_date_fragment_transaction_detail));
        locationText = (rootView.findViewById(R.id.tv_location_fragment_transaction_detail));
        statusText = (rootView.findViewById(R.id.tv_transaction_status_fragment_transaction_detail));
        priceMatchLayout = (rootView.findViewById(R.id.ll_price_match_fragment_transaction_detail));
        fromText = rootView.findViewById(R.id.tv_from_transaction_detail);
        paidFromLabel = rootView.findViewById(R.id.tv_paid_from_label);
        priceMatchCard = (rootView.findViewById(R.id.ibtn_price_match_fragment_transaction_detail));
        downloadGroup = rootView.findViewById(R.id.group_download_fragment_transaction_detail);
        // Both groups start hidden and are shown only by showDownloadButton and bindTransaction
        // respectively.
        downloadGroup.setVisibility(View.GONE);
        downloadButton = rootView.findViewById(R.id.ibtn_download_fragment_transaction_detail);
        scratchCardContainer = rootView.findViewById(R.id.vg_scard_earned_fragment_transaction_detail);
        expiringCashbackText = rootView.findViewById(R.id.tv_expirable_cashback_fragment_transaction_detail);
        cashbackGroup = rootView.findViewById(R.id.group_cashbackt_transaction_detail);
        cashbackGroup.setVisibility(View.GONE);
        billNumberText = rootView.findViewById(R.id.tv_bill_no);
        billDateText = rootView.findViewById(R.id.tv_bill_date);
        totalCashbackText = rootView.findViewById(R.id.tv_total_cashback);
        RecyclerView cashbackRecyclerView = rootView.findViewById(R.id.rv_cashback_details);
        cashbackAdapter = new CashbackAdapter(new ArrayList<>());
        cashbackRecyclerView.setAdapter(cashbackAdapter);
        cashbackRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is disabled so the cashback list does not scroll on its own.
        cashbackRecyclerView.setNestedScrollingEnabled(false);
        cashbackRecyclerView.setHasFixedSize(true);

        // The loader's second and third constructor slots, named walletId and sourceType there,
        // receive the customer token and the customer id, and the fragment acts as both its
        // message callback and its ScanView.
        loader = new TransactionDetailLoader(
                this, CustomerPrefs.getCustomerToken(getContext()),
                CustomerPrefs.getCustomerId(getContext()), this, isFromHistory);
        if (transactionItem != null) {

            // Rewarded and cashback items are refetched because the cashback breakdown is bound
            // only in bindTransaction; other actions bind straight from the parcel.
            if (!transactionItem.getAction().equalsIgnoreCase("rewarded")
                    && !transactionItem.getAction().equalsIgnoreCase("Cashback")) {
                bindViews();
                // Price-match submission starts only on this path, so fetched transactions never
                // trigger it.
                loadPriceMatchIfPaid();
            } else {
                fetchTransaction(walletId, transactionItem.getTransactionId());
            }
        }
        else {
            // Without an item, the ids come from the DealState singleton's bundle when one is set,
            // otherwise from the argument values; the singleton is cleared afterwards so a later
            // open does not reuse them.
            if (DealState.getInstance().getBundle() != null) {
                transactionId = DealState.getInstance().getBundle().getString("transaction_id");
                walletId = DealState.getInstance().getBundle().getString("wallet_id");

            }
            // If walletId is still null, fetchTransaction returns at once and the screen stays
            // unbound.
            fetchTransaction(walletId, transactionId);
            DealState.clearInstance();
        }

        rootView.findViewById(R.id.ibtn_feedback_fragment_transaction_detail).setOnClickListener(
                this::onNeedHelpClick);
        return rootView;
    }

    /**
     * Rebuilds transactionItem from the detail response so bindViews treats fetched and passed
     * items alike; the three empty strings fill constructor fields the response does not supply.
     */
    private void bindTransaction(TransactionDetailsProto.TransactionDetailResponse response) {
        transactionItem = new RecentTransactionItem(
                response.getTransactionId(),
                response.getAmount(),
                response.getType(),
                response.getStatus(),
                response.getDate(),
                response.getTime(),
                response.getAction(),
                response.getLocation(),
                response.getOfferName(),
                response.getFormat(),
                response.getBillNo(),
                response.getProductCode(),
                "", "", "",
                response.getScratchCardInfo(),
                response.getExpiryInfo()
        );

        // Consulted by bindViews only when hasNoTransactionItem is true.
        hasPriceMatchFromApi = response.getPriceMatchAllowed();

        if (response.hasCashbackDetails()) {
            cashbackGroup.setVisibility(View.VISIBLE);
            billNumberText.setText(response.getCashbackDetails().getBillNo());
            billDateText.setText(response.getCashbackDetails().getBillDate());
            // The total shown is the transaction amount itself, not a sum of the cashback items.
            totalCashbackText.setText(
                    getString(R.string.rupees_yy, UiHelper.formatAmount(transactionItem.getAmount()))
            );
            cashbackAdapter.setItems(response.getCashbackDetails().getCashbackItemsList());
        }

        bindViews();
    }

    private void fetchTransaction(String walletId, String transactionId) {
        // A null walletId aborts silently; otherwise bindTransaction runs as the task's response
        // callback.
        if (walletId == null) return;
        loader.fetchTransactionDetail(walletId, transactionId, this::bindTransaction);
    }

    private void bindViews() {
        // Runs either directly from onCreateView or after a fetch; setupSwipeDismiss below runs
        // even when the item is null.
        if (transactionItem != null) {
            // The API flag decides eligibility when the arguments carried a null item; otherwise
            // the is_for_pm argument decides.
            boolean txnCanBePriceMatch = hasNoTransactionItem ? hasPriceMatchFromApi : isForPriceMatch;
            boolean isRedeemedInLast7Days = DateUtils.isWithinDays(transactionItem.getDate(), 7);
            // Every condition must hold: the transaction is eligible, its action is "paid", its
            // date is within 7 days, and its format is absent or listed in
            // WalletSync.pmAllowedFormats. The layout is only made visible here, never hidden.
            if (txnCanBePriceMatch && transactionItem.getAction().equalsIgnoreCase("paid") && isRedeemedInLast7Days
                    && (transactionItem.getFormat() == null ||
                    (WalletSync.pmAllowedFormats.contains(transactionItem.getFormat())))) {
                priceMatchLayout.setVisibility(View.VISIBLE);
            }
            if (transactionItem.hasScratchCard()) {
                scratchCardContainer.setVisibility(View.VISIBLE);
                scratchCardContainer.setOnClickListener(
                        this::openScratchCards
                );
            }
            if (transactionItem.hasExpirableCashback()) {
                expiringCashbackText.setVisibility(View.VISIBLE);
                // An expiry value of exactly "0" reads as expiring today; any other string, such
                // as "3", is inserted into the days template.
                expiringCashbackText.setText(
                        transactionItem.getExpiryDays().equals("0") ?
                                getString(R.string.expiring_today) :
                                getString(R.string.expiring_in_zz_days, transactionItem.getExpiryDays())
                );
            }

            actionText.setText(transactionItem.getAction());
            transactionIdText.setText(getString(R.string.transaction_id, transactionItem.getTransactionId()));
            String formattedString = getString(R.string.transaction_date,
                    DateUtils.toOrdinalDate(transactionItem.getDate()) + ", "
                            + DateUtils.formatTime(transactionItem.getTime()));

            SpannableString superscriptSpan = new SpannableString(formattedString);
            // Searches the whole formatted string for the first suffix in the order th, st, nd, rd
            // and shrinks those two characters into a superscript; for text such as "22nd Jan,
            // 10:30 AM", neither "th" nor "st" occurs, so the span covers indices 2 to 3.
            int th = -1;
            if (formattedString.contains("th")) {
                th = formattedString.indexOf("th");
            } else if (formattedString.contains("st")) {
                th = formattedString.indexOf("st");
            } else if (formattedString.contains("nd")) {
                th = formattedString.indexOf("nd");
            } else if (formattedString.contains("rd")) {
                th = formattedString.indexOf("rd");
            }
            superscriptSpan.setSpan(new ScaledSuperscriptSpan(0.1f), th, th + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dateText.setText(superscriptSpan);

            // The status line is shown only for failed transactions.
            if (transactionItem.getStatus().equalsIgnoreCase("failed")) {
                statusText.setText(transactionItem.getStatus());
                statusText.setVisibility(View.VISIBLE);
            }

            // Debits name the sub-wallet as the source, and also use it as the location when the
            // action is "expired".
            if (transactionItem.getType().equalsIgnoreCase("debit")) {
                transactionTypeIcon.setImageResource(R.drawable.ic_debit_arrow);
                locationText.setText(
                        transactionItem.getAction().equalsIgnoreCase(
                                "expired") ? subWalletName :
                                transactionItem.getLocation());
                fromText.setText(this.subWalletName);
            } else {
                // Credits put the sub-wallet name in the location line; the from line shows the
                // offer name when it is non-empty, otherwise the location, and the label switches
                // to match.
                transactionTypeIcon.setImageResource(R.drawable.ic_credit_arrow);
                assert walletId != null;
                locationText.setText(subWalletName);
                String offerName = transactionItem.getOfferName();
                if (offerName != null && !TextUtils.isEmpty(offerName)) {
                    fromText.setText(offerName);
                    paidFromLabel.setText(R.string.offer_name);
                } else {
                    fromText.setText(transactionItem.getLocation());
                    paidFromLabel.setText(R.string.paid_from);
                }
            }

            // The amount is widened to double for formatAmount, and the rupee string is then split
            // at '.' with a 0.7 factor by shrinkAfterChar.
            amountText.setText(
                    UiHelper.shrinkAfterChar(getString(R.string.rupees_yy, UiHelper.formatAmount((double) transactionItem.getAmount())),
                            '.', 0.7f)
            );
        }
        setupSwipeDismiss();
    }

    /**
     * Settling and dragging set the card's dragged flag and idle clears it; any other state leaves
     * the flag unchanged.
     */
    private static void setCardDragged(int state, MaterialCardView view) {
        switch (state) {
            case SwipeDismissBehavior.STATE_SETTLING:
            case SwipeDismissBehavior.STATE_DRAGGING:
                view.setDragged(true);
                break;
            case SwipeDismissBehavior.STATE_IDLE:
                view.setDragged(false);
                break;
        }
    }

    private void onNeedHelpClick(View v) {
        // Needs a bound item, so a tap before a fetch completes does nothing.
        if (transactionItem == null) return;

        String eventName = "fp_format_wallet_transaction_detail_feedback_initiated_click";
        // Event names separate the full history list from the wallet's last-five list.
        if (!isFromHistory) {
            eventName = "fp_format_wallet_lastfive_transaction_detail_feedback_initiated_click";
        }

        PayloadBuilder payloadBuilder = new PayloadBuilder()
                .putAttrString("fp_format_wallet_id", walletId)
                .putAttrString("fp_transaction_id", transactionItem.getTransactionId())
                .putAttrString("fp_date_and_time", transactionItem.getDate()+" "+transactionItem.getTime())
                .putAttrString("fp_location", transactionItem.getLocation())
                .putAttrString("fp_type", transactionItem.getType())
                .putAttrString("fp_status", transactionItem.getStatus());
        MoEngageTracker.trackEvent(FPApplication.getInstance(), eventName, payloadBuilder);
        // This second event uses mainWalletId for the wallet id and subWalletName for both name
        // attributes.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_transaction_type_need_help_initiated_click",
                new PayloadBuilder()
                        .putAttrString("fp_transaction_type",transactionItem.getAction())
                        .putAttrFloat("fp_transaction_amount",transactionItem.getAmount())
                        .putAttrString("fp_transaction_id",transactionItem.getTransactionId())
                        .putAttrString("fp_format_wallet_name",subWalletName)
                        .putAttrString("fp_format_wallet_id",mainWalletId)
                        .putAttrString("fp_sub_wallet_name",subWalletName));
        // Tells the feedback destination which transaction and wallet it concerns and which list
        // the user came from.
        Bundle args = new Bundle();
        args.putString("txn_id", transactionItem.getTransactionId());
        args.putBoolean("is_from_history", isFromHistory);
        args.putBoolean("is_from_wallet_details", isFromWalletDetails);
        args.putString("wallet_id", walletId);
        navController.navigate(R.id.dst_feedback_fragment, args);
    }

    /**
     * Clears the host title on every resume; setTitleText accepts the empty string.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hostListener != null) {
            hostListener.setTitleText("");
        }
    }

    /**
     * Attaches a new swipe behaviour to the price-match card each time bindViews runs; the card's
     * layout params must be CoordinatorLayout.LayoutParams or the cast throws.
     */
    private void setupSwipeDismiss() {
        SwipeDismissBehavior<MaterialCardView> swipeDismissBehavior = new SwipeDismissBehavior<>();
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
        CoordinatorLayout.LayoutParams squishifyParams = (CoordinatorLayout.LayoutParams) priceMatchCard.getLayoutParams();
        squishifyParams.setBehavior(swipeDismissBehavior);
        swipeDismissBehavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDragStateChanged(int state) {
                setCardDragged(state, priceMatchCard);
            }

            @Override
            public void onDismiss(View view) {
                // Analytics and verification need a bound item, while the card reset below happens
                // regardless.
                if (transactionItem != null) {
                    PayloadBuilder payloadBuilder = new PayloadBuilder()
                            .putAttrString("fp_transaction_id", transactionItem.getTransactionId())
                            .putAttrString("fp_date_of_transaction", transactionItem.getDate())
                            .putAttrString("fp_location", transactionItem.getLocation())
                            .putAttrString("fp_price_match_initiate_date", DateUtils.currentDate());

                    // When neither flag is set, no event is logged but verification still runs.
                    if (isFromHistory) {
                        MoEngageTracker.trackEvent(getContext(), "fp_transaction_details_pricematch_initiated_click", payloadBuilder);
                    } else if (isFromWalletDetails) {
                        MoEngageTracker.trackEvent(getContext(), "fp_wallet_lastfive_transaction_details_pricematch_initiated_click", payloadBuilder);
                    }

                    // Arguments are forwarded positionally: bill number, location, product code,
                    // denomination, merchant and transaction id, then whether the wallet id is a
                    // BBPC code.
                    loader.verifyPriceMatch(
                            transactionItem.getBillNo(),
                            transactionItem.getLocation(),
                            transactionItem.getProductCode(),
                            transactionItem.getDenomination(),
                            transactionItem.getMerchant(),
                            transactionItem.getTransactionId(),
                            WalletItem.isBbpcCode(walletId));
                }
                // After one second the dismissed card's margins and alpha are restored, so it
                // reappears for another swipe.
                priceMatchCard.postDelayed(TransactionDetailFragment.this::resetCard, 1000);
            }
        });
    }

    private void resetCard() {
        resetCardPosition(priceMatchCard);
    }

    private static void resetCardPosition(MaterialCardView view) {
        // Undoes the offset and fade the swipe leaves on the card; requestLayout applies the
        // zeroed margins.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        view.setAlpha(1.0f);
        view.requestLayout();
    }

    /**
     * Opens the e-bill URL in WebViewActivity, passing a title and this class as extras.
     */
    private void openEbillWebView(EbillProto.DownloadInfoResponse response, View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_download_purchase_details_clicked");
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("title", getString(R.string.download_ebill));
        intent.putExtra("url_to_load", response.getUrl());
        intent.putExtra("from_class", getClass());
        startActivity(intent);
    }

    private void openScratchCards(View view) {
        // Analytics need walletId, but the scratch-card screen opens regardless.
        if (walletId != null) {
            PayloadBuilder payloadBuilder = new PayloadBuilder()
                    .putAttrString("fp_format_wallet_name", subWalletName)
                    .putAttrString("fp_transaction_id", transactionItem.getTransactionId())
                    .putAttrString("fp_date_and_time", transactionItem.getDate() + " " + transactionItem.getTime())
                    .putAttrString("fp_type", transactionItem.getType());
            MoEngageTracker.trackEvent(getContext(), "fp_format_wallet_transaction_detail_scratch_card_initiated_click", payloadBuilder);
        }
        startActivity(new Intent(getContext(), ScratchCardsActivity.class));
    }

    private void loadPriceMatchIfPaid() {
        // Only paid debits qualify; no OTP is sent (false and an empty string), and the reply
        // returns through onResponse as e-bill download info.
        if (transactionItem != null
                && transactionItem.getType().equalsIgnoreCase("debit")
                && transactionItem.getAction().equalsIgnoreCase("paid")) {
            loader.submitPriceMatch(CustomerPrefs.getMobile(getContext()), this, walletId, transactionId, transactionType, false, "", transactionMerchant);
        }
    }
}
