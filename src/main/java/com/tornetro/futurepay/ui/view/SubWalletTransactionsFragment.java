/*
 * Shows one sub-wallet screen. The top is a membership card header: the BBPC card, or the EDSC
 * card when there is no BBPC card. Below it is a tabbed pager of transaction pages, placed in a
 * bottom sheet whose peek height is computed after the first layout. Card data comes from the
 * fragment arguments or from the activity-scoped WalletsViewModel, whose LiveData observers
 * rebuild the card objects and call bindWalletCards again. A local broadcast carrying event 2 sets
 * shouldRefresh and reloads wallets; its receiver is registered in onResume and unregistered in
 * onPause. Delinking starts in perform, and the link result is stored in CustomerPrefs and passed
 * to the host's ActivityResultCallback.
 */
package com.tornetro.futurepay.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.TextWithButtonsBSDialogFragment;
import com.tornetro.futurepay.adapter.WalletPagerAdapter;
import com.tornetro.futurepay.broadcasts.LocalEventsBM;
import com.tornetro.futurepay.callback.Action;
import com.tornetro.futurepay.callback.ActivityResultCallback;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BBPCWalletItem;
import com.tornetro.futurepay.dto.EDSCWalletItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import bbpc.getbalance.GetBalanceProto;
import programs.edscdetail.EdscDetailProto;

/**
 * The three interfaces are served by perform (Action), dismiss2 (Dismissable) and
 * onBBPCLinkedDelinked (the link listener, passed to checkBbpcLink as this).
 */
public class SubWalletTransactionsFragment extends FPLoadingFragment implements
        CardDelinkTask.BbpcLinkListener, Dismissable, Action {

    /**
     * Implemented by the host context, which onAttach picks up as parentListener; onCreateView
     * calls onEdscCardMissing when no EDSC card came in the arguments.
     */
    public interface SubWalletListener {
        void onWalletChanged();

        /**
         * Invoked when Edscard is missing
         */
        void onEdscCardMissing();
    }

    /**
     * Parameters passed in the arguments of the fragment
     */
    private String mainWalletId, walletId;
    /**
     * When present, this item decides which pager adapter is built, ahead of walletId.
     */
    private WalletItem walletItem;

    /**
     * Read from the arguments and used only by the adapter built for a single, non-Payback
     * walletId.
     */
    private boolean isForPm;
    private boolean loadNew = false;

    /**
     * Callback to interact with the host activity
     */
    private FlagCallback hostCallback;

    /**
     * Callback to interact with parent
     */
    private SubWalletListener parentListener;

    /*
     * Class member variables
     */
    private WalletsViewModel walletsViewModel;
    /**
     * Built in onCreateView around onLocalEvent; it is registered only while resumed and online.
     */
    private LocalEventsBM localEventsReceiver;
    /**
     * Set once a reload has been triggered by a local event, so that dismiss2 later broadcasts
     * event 2 again.
     */
    private boolean shouldRefresh;
    private ProgressDialog loadingDialog;

    private NavController navController;
    /**
     * Stays null when walletId is a Payback code, because that branch hides the transactions
     * section instead of building an adapter.
     */
    private WalletPagerAdapter transactionsAdapter;

    /**
     * ViewBindings
     */
    private ViewPager transactionPager;
    private TabLayout transactionTabs;
    private ViewGroup edscCardLayout, paybackCardLayout, bbpcCardLayout;

    private TextView memberName, cardNo, startDate, endDate, status, renewView, currentBalance,
            totalBbpcBalance, edscBalance, totalPaybackBalance, totalPaybackPoints;
    private ImageView barcodeImage, bbpcLogo, paybackLogo, easydayLogo;

    /** Cards */
    private BBPCWalletItem bbpcCard;
    /**
     * Filled from the arguments or from the view model's responses; when both are set,
     * bindWalletCards shows only the BBPC card.
     */
    private EDSCWalletItem edscCard;

    private ActivityResultCallback resultListener;

    /**
     * Only event 2 is handled; other event codes are ignored. The flag is set before the reload so
     * that dismiss2 can tell that a refresh happened.
     */
    private void onLocalEvent(int eventName) {
        if (eventName == 2) {
            shouldRefresh = true;
            walletsViewModel.loadWalletsForCustomer(this);
        }
    }

    /**
     * Observer for getResponse. It replaces any EDSC card from the arguments with the loaded data
     * and rebinds, but the EDSC views stay untouched if a BBPC card is also set.
     */
    private void onEdscWalletLoaded(EdscDetailProto.EdscDetailResponse response) {
        edscCard = new EDSCWalletItem(response.getTotalBalance(), response.getCurrentBalance(),
                response.getCardNo(), response.getMemberName(), response.getStartDate(), response.getEndDate(),
                response.getStatus());

        bindWalletCards();
    }

    /**
     * Observer for getGrpcResponse, registered only when neither card was passed in and walletId
     * is a BBPC code.
     */
    private void onBbpcWalletLoaded(GetBalanceProto.BbpcResponse response) {
        bbpcCard = new BBPCWalletItem(response.getTotalBalance(), response.getCurrentBalance(), response.getCardNo(),
                response.getMemberName(), response.getStartDate(), response.getEndDate(), response.getStatus());

        bindWalletCards();
    }

    /**
     * Posted from onResume instead of being called directly, so that navigation runs after the
     * lifecycle callback returns.
     */
    private void navigateToOffline() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    /**
     * Binds card details with their corresponding views
     */
    private void bindWalletCards() {

        // At most one card is bound, and BBPC wins. Layouts are only ever made visible here, never
        // hidden, so calling this again after a reload is harmless for visibility.
        if (bbpcCard != null) {

            bbpcCardLayout.setVisibility(View.VISIBLE);
            // The logo URL is the string resource formatted with the wallet code "04", the same
            // wallet id that onBBPCLinkedDelinked reports.
            String imageUrl = getString(R.string.wallet_logo_zz, "04");
            Glide.with(this)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                    .into(bbpcLogo);

            // The text is the rupee symbol followed by the formatted amount, handed to
            // shrinkDecimalPart with factor 0.75f. The current balance on the next line uses the
            // same format.
            totalBbpcBalance.setText(UiHelper
                    .shrinkDecimalPart(0.75f, getString(R.string.rupee) + UiHelper.formatAmount(bbpcCard.getTotalBalance())));
            currentBalance.setText(UiHelper
                    .shrinkDecimalPart(0.75f, getString(R.string.rupee) + UiHelper.formatAmount(bbpcCard.getCurrentBalance())));

            memberName.setText(bbpcCard.getMemberName());

            startDate.setText(bbpcCard.getStartDate());

            endDate.setText(bbpcCard.getEndDate());

            cardNo.setText(bbpcCard.getCardNo());
            status.setText(bbpcCard.getStatus());

            // The case-insensitive compare means "expired" or "Expired" also counts, and the
            // status must be non-null.
            if (bbpcCard.getStatus().equalsIgnoreCase("EXPIRED")) {

                bbpcLogo.setImageResource(R.drawable.profitclublogo_grey_inside);
                bbpcCardLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.membership_expired));
            }
        } else if (edscCard != null) {

            edscCardLayout.setVisibility(View.VISIBLE);

            // The card number doubles as the barcode content, so an empty card number means no
            // barcode is drawn.
            String barcode = edscCard.getCardNo();

            if (TextUtils.isEmpty(barcode)) { // If barcode is empty, then hide it.
                barcodeImage.setVisibility(View.GONE);
            } else { // Else, draw the respective barcode.
                showBarcode(barcodeImage, barcode);
            }

            edscBalance.setText(UiHelper
                    .shrinkDecimalPart(0.75f, getString(R.string.rupee) + UiHelper.formatAmount(edscCard.getBalance())));
            memberName.setText(edscCard.getMemberName());
            startDate.setText(edscCard.getStartDate());
            endDate.setText(edscCard.getEndDate());
            cardNo.setText(edscCard.getCardNo());
            status.setText(edscCard.getStatus());

            // Only the expired state changes the card's look (grey logo, expired background,
            // visible renew link).
            final boolean isExpired = edscCard.getStatus().equalsIgnoreCase("EXPIRED");
            final boolean isBlocked = edscCard.getStatus().equalsIgnoreCase("BLOCKED");

            if (isExpired) {
                easydayLogo.setImageResource(R.drawable.easyday_logo_grey);
                edscCardLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.membership_expired));

                if (isExpired) {
                    renewView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles clicks on the renew button
     * @param v renew view
     */
    private void onRenewClicked(View v) {

        // The dialog is attached to the child fragment manager under the tag "error". The tracked
        // sub-wallet name comes from walletId when it is set; otherwise it is "BBPC" when there is
        // no EDSC card and "ED" when there is one.
        TextWithButtonsBSDialogFragment.newInstance(getString(R.string.contact_ed_store),
                getString(R.string.kindly_contact_store), R.drawable.ic_warning_bs, null, null)
                .show(getChildFragmentManager(), "error");

        // moengage trackings
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sub_wallet_renew_initiated_click",
                new PayloadBuilder()
                        .putAttrString("fp_format_wallet_name", WalletItem.nameForCode(mainWalletId))
                        .putAttrString("fp_format_wallet_id", mainWalletId)
                        .putAttrString("fp_sub_wallet_name", walletId != null ?
                                WalletItem.nameForCode(walletId) : edscCard == null ? "BBPC" : "ED"));

        // The renewal page intent is prepared but not started
        Intent intent = new Intent(getContext(), FPWebViewActivity.class);
        intent.putExtra("title", "EDSC membership");
        intent.putExtra("url_to_load", "https://www.retail.example/");
        intent.putExtra("open_url_for", 2);
        intent.putExtra("show_cross", true);
        intent.putExtra("page_backstack_enabled", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    }

    /**
     * Does nothing when either the view or the value is null. On WriterException the trace is
     * printed and the ImageView keeps whatever it showed before.
     */
    private void showBarcode(ImageView barcode, String value) {
        if (barcode == null || value == null) {
            return;
        }
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        // Encode the value as a CODE_128 barcode and render it
        try {
            // ZXing encodes the value as CODE_128 into a 700 by 200 module matrix, which
            // BarcodeEncoder then turns into a Bitmap.
            BitMatrix bitMatrix = multiFormatWriter.encode(value, BarcodeFormat.CODE_128, 700, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            barcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same action and event code that onLocalEvent listens for, so any registered
     * LocalEventsBM for event 2, this fragment's included, reloads its wallets.
     */
    private void broadcastLocalEvent() {
        Intent intent = new Intent("local_event_triggered");
        intent.putExtra("event_name", 2);
        LocalBroadcastManager.getInstance(FPApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * With walletId set, the link check runs only for a BBPC code, but the tracking event is sent
     * for any walletId. Without walletId, a BBPC card argument is enough. With neither, nothing
     * happens.
     */
    @Override
    public void perform() { // <-- Delink the card

        if (walletId != null) {

            if (WalletItem.isBbpcCode(walletId)) { // If bbpc is being displayed
                walletsViewModel.checkBbpcLink(this, this);
            }

            // moengage trackings
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sub_wallet_delink_card_initiated_click",
                    new PayloadBuilder()
                            .putAttrString("fp_format_wallet_name", WalletItem.nameForCode(mainWalletId))
                            .putAttrString("fp_format_wallet_id", mainWalletId)
                            .putAttrString("fp_sub_wallet_name", WalletItem.nameForCode(walletId)));

        } else if (bbpcCard != null) {
            walletsViewModel.checkBbpcLink(this, this);

            // moengage trackings
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sub_wallet_delink_card_initiated_click",
                    new PayloadBuilder()
                            .putAttrString("fp_format_wallet_name", WalletItem.nameForCode(mainWalletId))
                            .putAttrString("fp_format_wallet_id", mainWalletId)
                            .putAttrString("fp_sub_wallet_name", "BBPC"));

        }
    }

    /**
     * The broadcast is delayed 500 ms on a Handler bound to the calling thread's looper, and only
     * after a local event has already caused a reload.
     */
    @Override
    public void dismiss2() {
        if (shouldRefresh) {
            new Handler().postDelayed(this::broadcastLocalEvent, 500);
        }
    }

    /**
     * Each callback is optional and is kept only if the host context implements that interface.
     * onCreateView, however, calls parentListener without a null check when the EDSC card is
     * missing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FlagCallback) {
            hostCallback = (FlagCallback) context;
        }

        if (context instanceof SubWalletListener) {
            parentListener = (SubWalletListener) context;
        }

        if (context instanceof ActivityResultCallback) {
            resultListener = (ActivityResultCallback) context;
        }
    }

    /**
     * Saves the linked flag first, then reports RESULT_OK to the host with wallet id "04" and the
     * new state under "is_linked".
     */
    @Override
    public void onBBPCLinkedDelinked(boolean hasLinked) {
        CustomerPrefs.setBbpcLinked(getContext(), hasLinked);

        if (resultListener != null) {
            Intent data = new Intent();
            data.putExtra("wallet_id", "04");
            data.putExtra("is_linked", hasLinked);

            resultListener.onActivityResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Reads the arguments once. findNavController throws IllegalStateException if this fragment is
     * not inside a navigation host, and that exception is not caught here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mainWalletId = "";
            mainWalletId = getArguments().getString("main_wallet_id");
            walletId = getArguments().getString("wallet_id");
            walletItem = getArguments().getParcelable("wallet");
            loadNew = getArguments().getBoolean("load_new");
            isForPm = getArguments().getBoolean("is_for_pm");
            bbpcCard = getArguments().getParcelable("bbpc_card");
            edscCard = getArguments().getParcelable("edsc_card");
        }

        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_wallet_transactions, container, false);
        bbpcCardLayout = view.findViewById(R.id.cl_bbpc_card);
        paybackCardLayout = view.findViewById(R.id.cl_payback_card);
        edscCardLayout = view.findViewById(R.id.cl_edsc_card);
        transactionTabs = view.findViewById(R.id.tl_transactions);
        transactionPager = view.findViewById(R.id.vp_transactions);

        // Bindings
        bbpcLogo = view.findViewById(R.id.iv_bbpc);
        currentBalance = view.findViewById(R.id.tv_curr_bal);
        totalBbpcBalance = view.findViewById(R.id.tv_total_bbpc_bal);
        paybackLogo = view.findViewById(R.id.iv_payback);
        totalPaybackBalance = view.findViewById(R.id.tv_total_pb_bal);
        totalPaybackPoints = view.findViewById(R.id.tv_total_pb_points);
        easydayLogo = view.findViewById(R.id.iv_easyday);
        edscBalance = view.findViewById(R.id.tv_edsc_bal);
        barcodeImage = view.findViewById(R.id.iv_barcode_card_number);
        memberName = view.findViewById(R.id.tv_member_name);
        cardNo = view.findViewById(R.id.tv_card_no);
        startDate = view.findViewById(R.id.tv_start_date);
        endDate = view.findViewById(R.id.tv_end_date);
        status = view.findViewById(R.id.tv_status);
        renewView = view.findViewById(R.id.tv_renew);

        // Scoped to the activity, so the same WalletsViewModel instance and its LiveData are
        // shared with other fragments of that activity.
        walletsViewModel = ViewModelProviders.of(getActivity(),
                new ViewModelDbFactory(getActivity()
                        .getApplication(), AppDatabase.getInstance(getContext())))
                .get(WalletsViewModel.class);

        // The host must implement SubWalletListener whenever no EDSC card is passed in, or this
        // call fails.
        if (edscCard == null) {
            parentListener.onEdscCardMissing();
        }

        bindWalletCards();

        // The adapter is chosen in this order. A wallet item wins. No walletId means all
        // sub-wallets, told whether an EDSC card exists. A Payback walletId hides the transactions
        // section with no adapter. Any other walletId gets a single-wallet adapter.
        if (walletItem != null) {
            transactionsAdapter = new WalletPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getContext(), walletItem, mainWalletId);
        } else {
            if (walletId == null) { // <-- if this flag is null, it indicates all the sub-wallets need to be displayed.
                transactionsAdapter = new WalletPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getContext(), edscCard != null, mainWalletId);
            } else {
                if (WalletItem.isPaybackCode(walletId)) {
                    view.findViewById(R.id.col_transactions).setVisibility(View.GONE);
                } else {
                    transactionsAdapter = new WalletPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getContext(), walletId, isForPm, mainWalletId);
                }
            }
        }

        // In the Payback case a null adapter is set, which leaves the pager and tabs empty.
        transactionPager.setAdapter(transactionsAdapter);
        transactionTabs.setupWithViewPager(transactionPager);

        loadingDialog = UiHelper.createProgressDialog(getContext());
        walletsViewModel.loadWallets(null, null, null);

        // The BBPC balance is fetched only when no card came in and walletId is a BBPC code;
        // isBbpcCode must accept a null walletId here.
        if (bbpcCard == null && edscCard == null && WalletItem.isBbpcCode(walletId)) {
            walletsViewModel.loadWalletsForCustomer(this);

            walletsViewModel.getGrpcResponse().observe(getViewLifecycleOwner(), this::onBbpcWalletLoaded);
        }

        renewView.setOnClickListener(this::onRenewClicked);

        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // re-added on the next onCreateView.
        walletsViewModel.getResponse().observe(getViewLifecycleOwner(), this::onEdscWalletLoaded);

        localEventsReceiver = new LocalEventsBM(this::onLocalEvent);

        // Sizing needs real on-screen positions, which exist only after the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // Adjust the heights of the views
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener on its first call makes the sizing run once; the older
                    // method name is needed below API 16.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                BottomSheetBehavior bsb = BottomSheetBehavior.from(getView()
                        .findViewById(R.id.ll_for_sheet));

                // Calculate header height
                int[] locations = new int[2];
                status.getLocationOnScreen(locations);
                // m is the distance from 40dp below the status view's top to the bottom of the
                // screen. For example, with a 2000 px screen, status top at 800 px and 40dp equal
                // to 120 px: m = 2000 - 920 = 1080, p = 0.54, and the peek height is 2000 * 0.54 =
                // 1080 px, so the sheet starts just under the card header.
                float m = UiHelper.getScreenHeight(getActivity()) - (locations[1] + UiHelper.dpToPx(FPApplication.getInstance(), 40));
                float n = UiHelper.getScreenHeight(getActivity());

                float p = (m / n);

                bsb.setHalfExpandedRatio(p);
                bsb.setPeekHeight((int) (UiHelper.getScreenHeight(getActivity()) * p));
            }
        });

        return view;
    }

    /** Draws the wallet's transaction pages again, when a list inside them has loaded new dates. */
    public void loadTransactions() {
        // Safe to call before onCreateView or in the Payback case, where there is no adapter.
        if (transactionsAdapter != null) {
            transactionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * Pairs with the registration in onResume, so broadcasts reach this fragment only while it is
     * in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(localEventsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host is put into its loading state on every resume, whether or not the device is
        // online.
        if (hostCallback != null) {
            hostCallback.setLoading(true);
        }

        // When offline, the receiver is not registered and navigation to the offline screen is
        // posted.
        if (getContext() != null && !UiHelper.isNetworkConnected(getContext())) {
            new Handler().post(this::navigateToOffline);
        } else {
            IntentFilter filter = new IntentFilter("local_event_triggered");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(localEventsReceiver, filter);
        }
    }
}
