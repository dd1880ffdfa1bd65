/*
 * Shows one sub-wallet's balance and a tabbed pager of its pages, and runs the add-money and
 * delink flows for it. The wallet arrives in the arguments either as a full item or as an id; with
 * only an id, the wallet list is loaded and the item is looked up before the pager is built. An
 * activity-scoped WalletsViewModel supplies balance updates and wallet selection, and a
 * fragment-scoped one handles delinking and its completion. An activity-scoped AddMoneyViewModel
 * reports payment status, which shows a 3-second progress sheet and then a success or failure
 * sheet. Tab clicks and swipes are logged as analytics events, with pagerState shared between the
 * two listeners.
 */
package com.tornetro.futurepay.ui.view.subwalletdetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.ProgressBSDialogFragment;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.TextWithButtonsBSDialogFragment;
import com.tornetro.futurepay.adapter.WalletPagerAdapter;
import com.tornetro.futurepay.callback.Action;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.state.PartnerState;
import com.tornetro.futurepay.state.PayloadStore;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.ui.view.SubWalletTransactionsFragment;
import com.tornetro.futurepay.ui.viewmodel.AddMoneyViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

/**
 * Implements Action so that perform() delinks this wallet through the fragment-scoped view model;
 * the overridden busy and message hooks drive a progress dialog and a snackbar.
 */
public class SubWalletDetailsFragment extends FPLoadingFragment implements Action {

    /**
     * walletsViewModel is scoped to the activity, so its wallet list is shared with other screens;
     * detailsViewModel is the same class scoped to this fragment and is used for delinking and its
     * completion signal.
     */
    private WalletsViewModel walletsViewModel, detailsViewModel;
    private AddMoneyViewModel addMoneyViewModel;
    /**
     * 0 means no page change is in progress, 1 marks a change first seen by the page listener and
     * 2 one first seen by the tab listener; the other listener then resets it to 0 so that one
     * change is logged only once.
     */
    private int pagerState = 0;
    private TextView amountText, cashbackText;
    private String walletId;
    /**
     * Null until it is looked up by walletId when only an id was passed; replaced whenever the
     * observed wallet list holds a matching code.
     */
    private WalletItem walletItem;
    private ProgressDialog progressDialog6;
    private NavController navController;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton addMoneyButton;
    /**
     * initialized becomes true at the end of the first onCreateView; pendingAddMoney is cleared in
     * onPause.
     */
    private boolean initialized, pendingAddMoney;
    private FlagCallback listener;
    private SubWalletTransactionsFragment.SubWalletListener transactionsListener;


    private void onAddMoneyClicked(View view) {
        PayloadStore.getInstance().putAttribute("fp_wallet_add_money_initiated_click", "fp_source", "sub wallet page");
        openAddMoneySheet();
    }

    /**
     * Observed from detailsViewModel's secondary-linked signal. On true it closes the top
     * destination, marks wallet expiry data as pending and broadcasts the refresh event; on false
     * the screen is left as it is.
     */
    private void onAddMoneyCompleted(Boolean success) {
        if (success) {
            navController.popBackStack();
            WalletExpiryState.getInstance().setPending(true);
            // small delay before sending the refresh event
            new Handler().postDelayed(() -> sendWalletRefreshEvent(), 500L);
        }
    }

    /**
     * Any status other than "paid" (case ignored), for example "failed", gets the failure sheet.
     * The amount shown is the current value of addMoneyViewModel's state.
     */
    private void showPaymentResult(final String status, ProgressBSDialogFragment dialogFragment) {
        // Posted 3 s earlier; a fragment detached meanwhile has no activity to show the sheet on.
        if (getContext() == null) return;
        // Refreshes the list without passing this fragment, then re-reads this wallet by id once
        // the list has loaded.
        walletsViewModel.loadWallets(null, null,
                wallets -> reloadWallet());
        BottomSheetDialogFragment fragment;
        String amount = addMoneyViewModel.getState().getValue();

        if (status.equalsIgnoreCase("paid"))
            fragment = TextWithButtonsBSDialogFragment.newInstanceWithShopOnline(getString(R.string.you_have_added_zz_to_your_zz_wallet, amount,
                    walletItem.getName(), DateUtils.formatNow(DateUtils.shortMonthFormat)),
                    "Money Added successfully",
                    R.drawable.ic_done, "Done", null, true, walletItem.getName());

        else
            fragment = TextWithButtonsBSDialogFragment.newInstanceWithTitleColor(getString(R.string.yout_wallet_not_loaded),
                    "Payment Failed",
                    R.drawable.ic_payment_failed, null, null, R.color.color_expired);


        // The progress sheet lives in the child fragment manager, while the result sheet is shown
        // on the activity's manager.
        dialogFragment.dismiss();
        fragment.show(getActivity().getSupportFragmentManager(), "moneyAdded");
    }

    private void onWalletListUpdated(List<WalletItem> wallets) {
        walletsViewModel.selectWallet(walletItem);
    }

    /**
     * Needs walletItem to be non-null, because the adapter takes its code. Also reloads the
     * wallets and then selects this wallet in the shared view model.
     */
    private void setupTabsAndPager() {
        int pages;

        // a Quikwallet shows a single page
        if (WalletItem.isQuikwalletCode(walletId))
            pages = 1;
        else
            pages = 3;
        WalletPagerAdapter adapter = new WalletPagerAdapter(getChildFragmentManager(), pages, getContext(), walletItem, walletItem.getWalletCode());
        viewPager.setAdapter(adapter);

        walletsViewModel.loadWallets(this, null, this::onWalletListUpdated);

        // A pending deal aimed at this screen is used once: when its second value is 18 the pager
        // opens on the second page, and in every case the deal state is cleared so it does not
        // apply again.
        if (DealState.getInstance().getFlag() && DealState.getInstance().getFirstValue() == R.id.dst_sub_wallet_details_fragment) {
            if (DealState.getInstance().getSecondValue() == 18)
                viewPager.setCurrentItem(1);
            DealState.clearInstance();
        }

    }


    /**
     * Codes match case-insensitively, and if several items match, the last one wins. The figure
     * shown is the item's getMinAmount with a rupee sign, formatted by UiHelper.
     */
    private void updateWalletBalance(List<WalletItem> wallets) {
        for (WalletItem item : wallets) {
            if (item.getWalletCode().equalsIgnoreCase(walletId)) {
                walletItem = item;
                amountText.setText(UiHelper.shrinkDecimalPart(0.67f, getString(R.string.rupee) + UiHelper.formatAmount(walletItem.getMinAmount())));
            }
        }
    }

    /**
     * Stores this destination id in PartnerState before navigating. walletItem must be set,
     * because its name is passed as an argument.
     */
    private void openAddMoneySheet() {
        PartnerState.getInstance().setPartnerCount(R.id.dst_sub_wallet_details_fragment);
        Bundle args = new Bundle();
        args.putString("wallet_id", walletId);
        args.putString("wallet_name", walletItem.getName());
        navController.navigate(R.id.dst_add_money_sheet_fragment, args);

    }

    /**
     * Returns early once the fragment is detached, since the sheet needs a context.
     */
    private void startPaymentWait(final String status) {
        if (getContext() == null)
            return;

        // show a simulated progress of 3 sec
        ProgressBSDialogFragment fragment = new ProgressBSDialogFragment();
        fragment.setCancelable(false);
        fragment.show(getChildFragmentManager(), "progress");

        // The progress sheet cannot be cancelled, so the user waits the full 3000 ms before
        // showPaymentResult dismisses it and shows the result.
        new Handler().postDelayed(() -> showPaymentResult(status, fragment), 3000);

    }

    private void navigateToOfflineScreen() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    /**
     * Acts only when PartnerState reports its intro as shown, and clears that state before
     * starting the wait.
     */
    private void onPaymentReceived(String status) {
        if (PartnerState.getInstance().isIntroShown()) {
            PartnerState.clearInstance();
            startPaymentWait(status);
        }
    }


    private void reloadWallet() {
        walletItem = walletsViewModel.findWallet(walletId);

        walletsViewModel.selectWallet(walletItem);
    }

    /**
     * Static and built on the application context, so it can run from the delayed handler after
     * this fragment has left the back stack.
     */
    private static void sendWalletRefreshEvent() {
        Intent intent = new Intent("local_event_triggered");
        intent.putExtra("event_name", 3);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FPApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Used when only an id arrived: finds the item in the loaded list, sets the host title and
     * then builds the pager.
     */
    private void reloadWalletThenSetup() {
        walletItem = walletsViewModel.findWallet(walletId);
        if (listener != null) listener.setTitleText(walletItem.getName());
        setupTabsAndPager();
    }

    @Override
    public void perform() {
        detailsViewModel.delinkWallet(this);
    }

    /**
     * Does nothing when the view is gone or the message is null or empty.
     */
    public void showSnackbar(String msg) {
        if (getView() != null) {
            if (TextUtils.isEmpty(msg))
                return;
            Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String msg) {
        showSnackbar(msg);
    }

    @Override
    public void setBusy(boolean busy) {
        // Relies on progressDialog6, which is created in onCreateView.
        if (busy)
            progressDialog6.show();
        else
            progressDialog6.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host callbacks are optional; each is kept only if the activity implements it.
        if (context instanceof FlagCallback) {
            listener = (FlagCallback) context;
        }

        if (context instanceof SubWalletTransactionsFragment.SubWalletListener) {
            transactionsListener = (SubWalletTransactionsFragment.SubWalletListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            walletItem = getArguments().getParcelable("wallet");
            // A parcelled wallet takes precedence and its code becomes walletId; otherwise the
            // plain wallet_id argument is used and walletItem stays null.
            walletId = walletItem != null ? walletItem.getWalletCode() : getArguments().getString("wallet_id");
        }
        addMoneyViewModel = ViewModelProviders.of(getActivity()).get(AddMoneyViewModel.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_wallet_details, container, false);
        ViewModelDbFactory atvmFactory = new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()));
        walletsViewModel = ViewModelProviders.of(getActivity(), atvmFactory).get(WalletsViewModel.class);

        detailsViewModel = ViewModelProviders.of(this, atvmFactory).get(WalletsViewModel.class);
        progressDialog6 = UiHelper.createProgressDialog(getActivity());

        navController = NavHostFragment.findNavController(this);
        amountText = view.findViewById(R.id.tv_amount);
        cashbackText = view.findViewById(R.id.tv_exp_cashback);
        tabLayout = view.findViewById(R.id.tl_transactions);
        viewPager = view.findViewById(R.id.vp_transactions);
        addMoneyButton = view.findViewById(R.id.ibtn_add_money);
        // Keeps two pages on each side alive, so with three pages all of them stay loaded.
        viewPager.setOffscreenPageLimit(2);

        addMoneyButton.setOnClickListener(this::onAddMoneyClicked);

        // Without an item, the pager is built only after the list arrives and the item has been
        // found.
        if (walletItem == null)
            walletsViewModel.loadWallets(this, null, wallets -> reloadWalletThenSetup());
        else
            setupTabsAndPager();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: a swipe to page 1 finds pagerState at 0, logs "Cashback" with the swipe
                // event and sets it to 1; the tab listener then sees 1 and resets it to 0 without
                // logging.
                if (pagerState == 0) {
                    pagerState = 1;
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_format_wallet_transactions_cashback_toggle_initiated_swipe",
                            new PayloadBuilder()
                                    .putAttrString("fp_landing_page", position == 0 ? "Transactions" : position == 1 ? "Cashback" : "Upcoming Cashback")
                                    .putAttrString("fp_format_wallet_name", walletItem.getName())
                                    .putAttrString("fp_format_wallet_id", walletId)
                                    .putAttrString("fp_sub_wallet_name", walletItem.getName())
                    );

                } else
                    pagerState = 0;
            }


            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab change seen here first logs the click event and sets pagerState to 2,
                // which the page listener then resets to 0.
                if (pagerState == 0) {
                    pagerState = 2;
                    int position = tab.getPosition();
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_format_wallet_transactions_cashback_toggle_initiated_click",
                            new PayloadBuilder()
                                    .putAttrString("fp_landing_page", position == 0 ? "Transactions" : position == 1 ? "Cashback" : "Upcoming Cashback")
                                    .putAttrString("fp_format_wallet_name", walletItem.getName())
                                    .putAttrString("fp_format_wallet_id", walletId)
                                    .putAttrString("fp_sub_wallet_name", walletItem.getName())
                    );
                } else
                    pagerState = 0;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tied to the view lifecycle, so a recreated view observes again without stacking
        // observers.
        walletsViewModel.getWallets().observe(getViewLifecycleOwner(), this::updateWalletBalance);

        // These observers use the fragment as owner, and the fragment outlives its view;
        // registering them only on the first view creation stops a new observer being added on
        // each recreation.
        if (!initialized) {
            addMoneyViewModel.getError().observe(this, this::onPaymentReceived);
            detailsViewModel.getSecondaryLinked().observe(this, this::onAddMoneyCompleted);
        }
        // The loading flag is set only when a host listener exists and a wallet id is known.
        if (listener != null && walletId != null) {
            listener.setLoading(true);
            // With only an id, the name is set once reloadWalletThenSetup has found the item.
            if (walletItem != null) listener.setTitleText(walletItem.getName());
        }

        String expiry = WalletExpiryState.getInstance().getExpiryMessage(walletId);
        // cashbackText is shown only when an expiry message exists for this wallet id; otherwise
        // its visibility is left as the layout sets it.
        if (expiry != null) {
            cashbackText.setVisibility(View.VISIBLE);
            cashbackText.setText(expiry);
        }

        // pendingAddMoney is cleared on pause, so this reopens the sheet only if it was set after
        // the last pause.
        if (pendingAddMoney) {
            openAddMoneySheet();
        }

        initialized = true;


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        pendingAddMoney = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Navigation is posted so that it runs after onResume returns instead of inside it.
        if (!UiHelper.isNetworkConnected(getContext()) && getContext() != null) {
            new Handler().post(this::navigateToOfflineScreen);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Only Quikwallet codes notify the transactions listener, on start here and again on stop.
        if (WalletItem.isQuikwalletCode(walletId))
            transactionsListener.onEdscCardMissing();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (WalletItem.isQuikwalletCode(walletId))
            transactionsListener.onWalletChanged();

    }
}
