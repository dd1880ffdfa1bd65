/*
 * Shows one sub-wallet's transaction history in a pull-to-refresh list, either as a paged list fed
 * by the paging view model into DiffTransactionAdapter or as a plain list fed by the transactions
 * view model into TransactionListAdapter. onCreate reads the arguments and fixes the mode and the
 * date range. onCreateView then wires the views, view models and swipe handling, and builds the
 * adapter either at once or after the wallets load and the matching code is found. setupAdapter
 * has to run before any load, because the result callbacks write into whichever adapter it
 * created. Swiping a qualifying row starts a price-match check, and the isUserRefreshing flag ties
 * a pull-to-refresh to the callback that stops its spinner.
 */
package com.tornetro.futurepay.ui.view.transactions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.DiffTransactionAdapter;
import com.tornetro.futurepay.adapter.TransactionListAdapter;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.Retryable;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.state.WalletCache;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchContract;
import com.tornetro.futurepay.ui.view.transactiondetails.TransactionsDetailActivity;
import com.tornetro.futurepay.ui.viewmodel.WalletTransactionsPagingViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletTransactionsViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.AppUpdateDialogs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.WalletSync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WalletTransactionsFragment extends FPLoadingFragment implements
        TransactionListAdapter.TransactionClickListener,
        DiffTransactionAdapter.DiffTransactionClickListener, Retryable, PriceMatchContract.ScanView {

    private WalletTransactionsPagingViewModel pagingViewModel;
    private WalletTransactionsViewModel transactionsViewModel;
    private WalletsViewModel walletsViewModel;
    private RecyclerView transactionsRecycler;
    private TextView emptyMessageView;
    private Button refreshButton;
    private DiffTransactionAdapter walletAdapter;
    private TransactionListAdapter recentAdapter;
    /**
     * True from a pull-to-refresh until the next list arrives or retry runs; while set,
     * loadTransactions takes the refresh path.
     */
    private boolean isUserRefreshing = false;
    /**
     * Records whether setBusy showed the progress bar, so setBusy(false) and the delayed hide only
     * act when it was shown.
     */
    private boolean isLoadingVisible;
    /**
     * The dd/MM/yyyy range sent with every fetch; it is recomputed on each load, so it always ends
     * on the current day.
     */
    private String startDateText, endDateText;
    private NavController navController;
    Calendar endCalendar, startCalendar;
    private String mainWalletId, subWalletId;
    private boolean isEdscWallet;
    /**
     * Fixed once in onCreate. It decides which adapter exists, so only one of walletAdapter and
     * recentAdapter is ever built for a given mode.
     */
    private boolean isPagedMode;
    private boolean isForPriceMatch;
    /**
     * When true the range reaches back four years instead of one. It also serves as the BBPC flag
     * for price match when no sub-wallet object is held.
     */
    private boolean isLongRange;
    private WalletItem subWallet;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built with no swipe directions; onTransactionTouch switches swiping on or off for the row
     * being touched.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback;
    /**
     * Created lazily on the first busy call and reused, so earlier pending hides can be cancelled.
     */
    private Handler busyHandler;


    /**
     * Builds the fragment from a full WalletItem. onCreate derives the code, price-match flag and
     * range from that item, so the adapter can be built without loading wallets first.
     */
    public static WalletTransactionsFragment newSubWallet(WalletItem subWallet, boolean isEdsc, String mainWalletId) {
        Bundle args = new Bundle();
        args.putParcelable("sub_wallet", subWallet);
        args.putString("main_wallet_id", mainWalletId);
        args.putBoolean("is_edsc", isEdsc);
        WalletTransactionsFragment fragment = new WalletTransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment from a wallet code only. Unless is_edsc is set, onCreateView must load
     * the wallets and find the item with this code before it can build the adapter.
     */
    public static WalletTransactionsFragment newSubWalletId(String subWalletId, boolean isEdsc, boolean isForPriceMatch, String mainWalletId) {
        Bundle args = new Bundle();
        args.putString("sub_wallet_id", subWalletId);
        args.putString("main_wallet_id", mainWalletId);
        args.putBoolean("is_edsc", isEdsc);
        args.putBoolean("is_for_pm", isForPriceMatch);
        WalletTransactionsFragment fragment = new WalletTransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Keeps the parent from stealing touch events while the list is scrolled.
    private static boolean interceptTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Passing the event on keeps the list's own scrolling working; returning true marks it
        // consumed.
        v.onTouchEvent(event);
        return true;
    }

    private void onRetryClick(View view) {
        retry();
    }

    /**
     * Starts a server fetch for the range, then has the view model build the paged list, whose
     * updates reach walletAdapter through onPagedListChanged. The busy callback here is empty, so
     * paged loads never show the progress bar, while messages still go to showMessage.
     */
    private void loadPagedTransactions(String walletId, String startDateText, String endDateText, boolean isEdscWallet) {
        pagingViewModel.fetchTransactions(new MessageCallback() {
            @Override
            public void showMessage(String message) {
                WalletTransactionsFragment.this.showMessage(message);
            }

            @Override
            public void setBusy(boolean isBusy) {
            }
        }, walletId, startDateText, endDateText, isEdscWallet);
        pagingViewModel.initPagedList(walletId, startDateText, endDateText, isEdscWallet);
        pagingViewModel.getPagedList().observe(this, this::onPagedListChanged);
    }


    /**
     * Compares wallet codes without regard to case, so a code of "abc" matches a subWalletId of
     * "ABC". Each match stores the item and builds the adapter; an empty list or no match leaves
     * no adapter and nothing loaded.
     */
    private void onWalletsLoaded(List<WalletItem> wallets) {
        for (WalletItem subWallet : wallets) {
            if (subWallet.getWalletCode().equalsIgnoreCase(subWalletId)) {
                this.subWallet = subWallet;
                setupAdapter();
            }
        }
    }

    /**
     * Reads subWallet.isActive() in every branch except the paged EDSC one, so subWallet must be
     * set before this runs for any other wallet. The paged EDSC adapter always receives false.
     */
    private void setupAdapter() {
        if (isPagedMode) {
            if (!isEdscWallet)
                walletAdapter = new DiffTransactionAdapter(getContext(), subWalletId, subWallet.isActive());
            else walletAdapter = new DiffTransactionAdapter(getContext(), subWalletId, false);
            transactionsRecycler.setAdapter(walletAdapter);
            walletAdapter.setListener(this);
        } else {
            // The plain list starts empty and is filled later by onTransactionsLoaded.
            recentAdapter = new TransactionListAdapter(getContext(), subWalletId, new ArrayList<>(), subWallet.isActive());
            transactionsRecycler.setAdapter(recentAdapter);
            recentAdapter.setListener(this);
        }
        refreshData();
    }

    /**
     * In paged mode the recent list drives only this switch between list and empty message; the
     * rows come from the paged list. A null list counts as empty.
     */
    private void updateEmptyState(List<RecentTransactionItem> transactions) {
        if (null != transactions && transactions.size() > 0) {
            transactionsRecycler.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        } else {
            transactionsRecycler.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(getString(R.string.no_recent_txn_yet_message));
        }
    }

    /**
     * Plain-mode result handler. It hands the list to recentAdapter, stops the spinner when a pull
     * started the load, and shows the rows or the empty message, which appears for both null and
     * zero items.
     */
    private void onTransactionsLoaded(List<RecentTransactionItem> transactions) {
        recentAdapter.setTransactions(transactions);
        if (isUserRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            isUserRefreshing = false;
        }
        if (null != transactions && transactions.size() > 0) {
            transactionsRecycler.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        } else {
            transactionsRecycler.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(getString(R.string.no_recent_txn_yet_message));
        }
    }

    /**
     * Stops the pull spinner before handing the new page list to the adapter, which diffs it
     * against the current one.
     */
    private void onPagedListChanged(PagedList<RecentTransactionItem> recentTransactionItems) {
        if (isUserRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            isUserRefreshing = false;

        }
        walletAdapter.submitList(recentTransactionItems);
    }

    private void loadTransactions() {
        // Both calendars start at now; only the start year is moved back. If the current year is
        // Y, the start keeps today's day and month in year Y-1, or Y-4 for a long range.
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR) - (isLongRange ? 4 : 1));
        SimpleDateFormat yearMonthDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        startDateText = simpleDate.format(startCalendar.getTime());
        endDateText = simpleDate.format(endCalendar.getTime());

        // A pull in plain mode passes a null callback, so no busy or message calls come back for
        // it. A pull in paged mode rebuilds only the paged list and skips the recent list.
        if (isUserRefreshing) {
            if (isPagedMode) {
                loadPagedTransactions(subWalletId, startDateText, endDateText, isEdscWallet);
                return;
            }
            transactionsViewModel.fetchTransactionsByType(null, subWalletId, startDateText, endDateText, WalletItem.isBbpcCode(subWalletId));
        } else {
            // The first load in paged mode also fetches the recent list, which only decides
            // whether the empty message shows.
            if (isPagedMode) {
                loadRecentTransactions();
                loadPagedTransactions(subWalletId, startDateText, endDateText, isEdscWallet);
                return;
            }
            transactionsViewModel.fetchTransactionsByType(this, subWalletId, startDateText, endDateText, WalletItem.isBbpcCode(subWalletId));
        }
    }

    private void loadRecentTransactions() {
        transactionsViewModel.fetchTransactions(this, subWalletId, startDateText, endDateText);
        transactionsViewModel.getRecentTransactions().observe(this, this::updateEmptyState);
    }

    /**
     * Observer registered in onCreateView against the view lifecycle, so it stops once the view is
     * destroyed.
     */
    private void submitPagedList(PagedList<RecentTransactionItem> pagedList) {
        walletAdapter.submitList(pagedList);
    }

    /**
     * In plain mode the result observer is attached before the fetch starts, so the result reaches
     * onTransactionsLoaded.
     */
    private void refreshData() {
        if (!isPagedMode) {
            transactionsViewModel.getRecentTransactions().observe(this, this::onTransactionsLoaded);
        }
        loadTransactions();
    }

    /**
     * Sends two analytics events unless a pending deal state targets the transaction detail
     * screen, then opens that screen with the item, the price-match flag, a display name and both
     * wallet ids.
     */
    @Override
    public void onTransactionClick(RecentTransactionItem txn) {
        if (!(DealState.getInstance().getFlag()
                && DealState.getInstance().getFirstValue() == R.id.dst_transaction_detail_fragment)) {
            PayloadBuilder fpSource = new PayloadBuilder();
            fpSource.putAttrString("fp_source", "Recent Transaction");
            fpSource.putAttrString("fp_format_wallet_id", subWalletId)
                    .putAttrString("fp_transaction_id", txn.getTransactionId()).putAttrString("fp_date_and_time", txn.getDate() + " " + txn.getTime());
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_format_wallet_lastfive_transaction_detail_selected_click", fpSource);
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sub_wallet_transactions_detail_initiated_click", new PayloadBuilder().putAttrString("fp_transaction_type", txn.getType()).putAttrFloat("fp_transaction_amount", txn.getAmount())
                    .putAttrString("fp_transaction_id", txn.getTransactionId()).putAttrString("fp_format_wallet_name", WalletCache.INSTANCE.findWalletName(mainWalletId)).putAttrString("fp_format_wallet_id", mainWalletId)
                    .putAttrString("fp_sub_wallet_name", subWalletId != null ? WalletItem.nameOf(subWallet, subWalletId) : isEdscWallet ? "ED" : "BBPC"));
        }
        Intent intent = new Intent(getContext(), TransactionsDetailActivity.class);
        intent.putExtra("transaction_item", txn);
        intent.putExtra("is_for_pm", isForPriceMatch);
        // With no code, the name falls back to "ED" for an EDSC wallet and "BBPC" otherwise.
        intent.putExtra("sub_wallet_name", subWalletId != null ? WalletItem.nameOf(subWallet, subWalletId) : isEdscWallet ? "ED" : "BBPC");
        intent.putExtra("main_wallet_id", mainWalletId);
        // wallet_id is the sub-wallet code, or "EDSC" for an EDSC wallet with no code; with
        // neither it is not sent.
        if (null != subWalletId) {
            intent.putExtra("wallet_id", subWalletId);
        } else if (isEdscWallet) {
            intent.putExtra("wallet_id", "EDSC");
        }
        startActivity(intent);
    }

    @Override
    public void retry() {
        refreshButton.setVisibility(View.GONE);
        isUserRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        refreshData();
    }


    /**
     * Uses the held sub-wallet's BBPC flag when one exists, else isLongRange, which onCreate set
     * from the wallet code.
     */
    private void requestPriceMatch(RecentTransactionItem txn) {
        transactionsViewModel.verifyPriceMatch(this, txn.getMerchantId(), txn.getLocation(), txn.getMerchantName(), txn.getReference(), txn.getCurrency(), txn.getTransactionId(), subWallet != null ? subWallet.isBbpc() : isLongRange);
    }

    @Override
    public void onTransactionTouch(RecentTransactionItem item) {
        boolean underOneWeek = DateUtils.isWithinDays(item.getDate(), 7);
        if (isForPriceMatch) {
            // Only recent paid transactions in an allowed format can be swiped for a price match.
            if (underOneWeek && item.getType().equalsIgnoreCase("paid")
                    && (item.getFormat() == null || WalletSync.pmAllowedFormats.contains(item.getFormat())))
                swipeCallback.setDefaultSwipeDirs(4);
            else swipeCallback.setDefaultSwipeDirs(0);
        }
    }

    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            if (message.toLowerCase().contains("deadline")) {
                if (getParentFragment() instanceof Retryable) {
                    ((Retryable) getParentFragment()).cancel();
                } else cancel();
            } else {
                Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onScanRequested() {
        if (null != getContext()) {
            AppUpdateDialogs.showInAppNotification(getContext());
        }
    }

    @Override
    public void setBusy(boolean isBusy) {
        if (isBusy) {
            progressBar.setVisibility(View.VISIBLE);
            isLoadingVisible = true;
            if (busyHandler == null) busyHandler = new Handler();
            busyHandler.removeCallbacksAndMessages(null);
            busyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoadingVisible)
                        progressBar.setVisibility(View.GONE);
                }
            }, 3000);
        } else if (isLoadingVisible) {
            progressBar.setVisibility(View.GONE);
            isLoadingVisible = false;
        }
    }

    @Override
    public void cancel() {
        refreshButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("sub_wallet")) {
            subWallet = getArguments().getParcelable("sub_wallet");
            if (subWallet != null) {
                subWalletId = subWallet.getWalletCode();
                isForPriceMatch = subWallet.isActive();
                isLongRange = subWallet.isBbpc();
            }
        }
        mainWalletId = getArguments().getString("main_wallet_id");
        if (getArguments() != null && getArguments().containsKey("sub_wallet_id")) {
            subWalletId = getArguments().getString("sub_wallet_id");
            isForPriceMatch = getArguments().getBoolean("is_for_pm");
            if (subWalletId != null)
                isLongRange = WalletItem.isBbpcCode(subWalletId);
        }
        if (getArguments() != null) {
            isEdscWallet = getArguments().getBoolean("is_edsc");
        }
        // Paged mode is on for a held wallet that is not BBPC; with no wallet object it equals
        // is_edsc. For example, a code-only start that is not EDSC uses the plain list.
        isPagedMode = subWallet != null ? !subWallet.isBbpc() : isEdscWallet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_transactions, container, false);
        navController = NavHostFragment.findNavController(this);
        pagingViewModel = ViewModelProviders.of(this).get(WalletTransactionsPagingViewModel.class);
        transactionsViewModel = ViewModelProviders.of(this).get(WalletTransactionsViewModel.class);
        ViewModelDbFactory factory = new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()));
        // Scoped to the activity, so the wallets view model and its loaded list are shared with
        // other fragments of the same activity.
        walletsViewModel = ViewModelProviders.of(getActivity(), factory).get(WalletsViewModel.class);
        swipeRefreshLayout = view.findViewById(R.id.recent_transactions_refresh);
        transactionsRecycler = view.findViewById(R.id.rv_transactions);
        emptyMessageView = view.findViewById(R.id.tv_no_recent_txn_message);
        refreshButton = view.findViewById(R.id.btn_click_to_refresh);
        progressBar = view.findViewById(R.id.pb_wallet_transactions);
        transactionsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        pagingViewModel.getPagedList().observe(getViewLifecycleOwner(), this::submitPagedList);
        // With a known sub-wallet or an EDSC wallet the adapter is built now; otherwise it waits
        // for the wallets to load.
        if (isEdscWallet || null != subWallet)
            setupAdapter();

        else {
            walletsViewModel.loadWallets(null, null, this::onWalletsLoaded);
        }

        // Starts with no drag or swipe directions, and onMove returns false, so rows are never
        // reordered.
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, 0) {
            @Override
            public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Only a row whose view tag holds a RecentTransactionItem sends the tracking
                // events and starts a price match.
                if (viewHolder.itemView.getTag() instanceof RecentTransactionItem) {
                    RecentTransactionItem item = (RecentTransactionItem) viewHolder.itemView.getTag();
                    PayloadBuilder price_match_initiate_date = new PayloadBuilder().putAttrString("fp_transaction_id", item.getTransactionId()).putAttrString("fp_date_of_transaction", item.getDate()).putAttrString("fp_location", item.getLocation()).putAttrString("fp_price_match_initiate_date", DateUtils.currentDate());
                    MoEngageTracker.trackEvent(getContext(), "fp_wallet_transaction_history_pricematch_initiated_swipe", price_match_initiate_date);
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sub_wallet_transactions_detail_initiated_click", new PayloadBuilder().putAttrFloat("fp_transaction_amount", item.getAmount())
                            .putAttrString("fp_transaction_id", item.getTransactionId()).putAttrString("fp_format_wallet_name", WalletItem.nameOf(subWallet, subWalletId)).putAttrString("fp_format_wallet_id", mainWalletId)
                            .putAttrString("fp_sub_wallet_name", subWalletId != null ? WalletItem.nameOf(subWallet, subWalletId) : isEdscWallet ? "ED" : "BBPC"));
                    requestPriceMatch(item);
                }
                // Refreshing the whole adapter rebinds the swiped row, which ItemTouchHelper
                // otherwise leaves moved out of view.
                if (isPagedMode) {
                    walletAdapter.notifyDataSetChanged();
                } else {
                    recentAdapter.notifyDataSetChanged();
                }
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(swipeCallback);
        helper.attachToRecyclerView(transactionsRecycler);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before refreshData so loadTransactions takes the refresh path; it is
                // cleared once the refreshed list arrives or on retry.
                isUserRefreshing = true;
                refreshData();
            }
        });
        transactionsRecycler.setOnTouchListener((v, event) -> interceptTouch(v, event));
        refreshButton.setOnClickListener(v -> onRetryClick(v));
        // A pending deal state aimed at the detail screen opens it at once, and clearing the flag
        // afterwards makes this happen only once.
        if (DealState.getInstance().getFlag() && DealState.getInstance().getFirstValue() == R.id.dst_transaction_detail_fragment) {
            onTransactionClick(null);
            DealState.getInstance().setFlag(false);
        }
        return view;
    }
}
