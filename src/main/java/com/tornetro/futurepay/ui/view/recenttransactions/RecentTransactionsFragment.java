/*
 * Lists recent transactions for either a wallet or a khaata loan, depending on which argument key
 * the newInstance factories put in the bundle. onCreate reads the arguments and decides usePaging.
 * onCreateView then attaches either the paged DiffTransactionAdapter or the plain
 * TransactionListAdapter, wires the filter dialog, the view-all button and pull-to-refresh, and
 * starts a default one-year load. The date range lives in the from/to day, month and year fields
 * and in fromDateText/toDateText, which the load methods write before the view model calls read
 * them. Results arrive through LiveData observers that fill the adapter and switch between the
 * list and the empty-state text, while loading, messages and retry come back through the
 * LoadingView and Retryable callbacks.
 */
package com.tornetro.futurepay.ui.view.recenttransactions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.DiffTransactionAdapter;
import com.tornetro.futurepay.adapter.TransactionListAdapter;
import com.tornetro.futurepay.callback.Retryable;
import com.tornetro.futurepay.interfaces.LoadingView;
import com.tornetro.futurepay.dto.KhaataLoanDetailItem;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.view.SubWalletHistoryFragment;
import com.tornetro.futurepay.ui.view.SubWalletTransactionsFragment;
import com.tornetro.futurepay.ui.view.ParentWalletFragment;
import com.tornetro.futurepay.ui.view.transactiondetails.TransactionsDetailActivity;
import com.tornetro.futurepay.ui.viewmodel.RecentTransactionsPagingViewModel;
import com.tornetro.futurepay.ui.viewmodel.RecentTransactionsViewModel;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.NetworkUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements both adapters' click listeners plus Retryable and LoadingView, so the adapters,
 * RecentTransactionActions and the view models can all call back into this one fragment.
 */
public class RecentTransactionsFragment extends Fragment implements TransactionListAdapter.TransactionClickListener,
        DiffTransactionAdapter.DiffTransactionClickListener, Retryable, LoadingView {
    /** The history screen finds the list it shows under this tag; the other three keys ride along in its arguments. */
    public static final String TAG = "wallet_history", ARG_FROM_KHAATA_LOAN = "from_khaata_loan",
            ARG_HISTORY_TYPE = "history_type", ARG_WALLET_BALANCE_VISIBLE = "wallet_balance_visible";
    /**
     * Argument keys written by the newInstance factories and read in onCreate: a bundle with
     * KEY_WALLET selects wallet mode, and one with KEY_KHAATA_LOAN_DETAIL selects khaata mode.
     */
    private static final String KEY_WALLET = "sub_wallet";
    private static final String KEY_WALLET_TRANSACTIONS = "wallet_transactions";
    private static final String KEY_SHOW_FILTER = "show_filter";
    private static final String KEY_KHAATA_LOAN_DETAIL = "khaata_loan_detail";
    /**
     * When true, every result observer stops the refresh spinner, and the default and khaata loads
     * also ask the enclosing sub-wallet screen to reload.
     */
    boolean inSubWallet = false;
    /**
     * Set once the user confirms a valid range in the filter dialog.
     */
    boolean dateFilterChanged = false;
    /**
     * Decided once in onCreate; true means rows come from the paging view model and
     * DiffTransactionAdapter, false means from RecentTransactionsViewModel and
     * TransactionListAdapter.
     */
    boolean usePaging;
    boolean showFilter;
    boolean isKhaata = false;
    /**
     * toCalendar is "now" at view creation and is the upper bound for both filter pickers;
     * fromCalendar starts equal to it and is moved one year back by the default loaders.
     */
    Calendar toCalendar;
    Calendar fromCalendar;
    ProgressDialog progressDialog;
    boolean progressShown;
    TransactionListAdapter adapter;
    DiffTransactionAdapter pagedAdapter;
    private TextView noTransactionsText;
    private RecyclerView recyclerView;
    private RecentTransactionsViewModel viewModel;
    private TextView filteredDateText;
    private WalletItem wallet;
    private String walletId;
    private NavController navController;
    private ItemTouchHelper.SimpleCallback swipeCallback;
    private RecentTransactionsPagingViewModel pagingViewModel;
    private FloatingActionButton filterButton;
    /**
     * Picker-style date parts, with months zero-based as in Calendar.MONTH and DatePicker, so
     * January is 0; the default loaders and the filter dialog's OK button write them, and they
     * seed the pickers on the next open.
     */
    private int toDay;
    private int toMonth;
    private int toYear;
    private int fromMonth;
    private int fromYear;
    private int fromDay;
    /**
     * Range strings sent to the view models: dd/MM/yyyy from the default loaders, or
     * DateUtils.dateFormat after a filter.
     */
    private String toDateText;
    private String fromDateText;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Only filled by the newInstance overload that passes a list.
     */
    private List<RecentTransactionItem> walletTransactions;
    private KhaataLoanDetailItem khaataLoanDetail;
    /**
     * Latest khaata list from the view model, cut to its first five rows when the filter is
     * hidden.
     */
    private List<RecentTransactionItem> khaataTransactions;
    private RecentTransactionActions actions;
    private Button refreshButton;
    private ViewGroup contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wallet mode: the wallet code becomes walletId, which is used by every wallet request and
        // every tracking payload.
        if (getArguments() != null && getArguments().containsKey(KEY_WALLET)) {
            isKhaata = false;
            wallet = getArguments().getParcelable(KEY_WALLET);
            walletId = wallet.getWalletCode();
            showFilter = getArguments().getBoolean(KEY_SHOW_FILTER);
            walletTransactions = getArguments().getParcelableArrayList(KEY_WALLET_TRANSACTIONS);
        }

        // Checked after the wallet branch, so a bundle holding both keys ends up in khaata mode,
        // with showFilter read again.
        if(getArguments() != null && getArguments().containsKey(KEY_KHAATA_LOAN_DETAIL)) {
            isKhaata = true;
            showFilter = getArguments().getBoolean(KEY_SHOW_FILTER);
            khaataLoanDetail = getArguments().getParcelable(KEY_KHAATA_LOAN_DETAIL);
        }

        // Paging only covers the filtered full history of a main wallet. For example, showFilter
        // true with a sub wallet gives false, and khaata mode always gives false.
        if (wallet != null) {
            usePaging = showFilter && !wallet.isSubWallet() && !isKhaata;
        } else {
            usePaging = showFilter && !isKhaata;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_transactions, container, false);
        navController = NavHostFragment.findNavController(this);
        progressDialog = UiHelper.createProgressDialog(getContext());

        // Both calendars start at the same instant; only fromCalendar is moved later, so
        // toCalendar keeps marking today.
        toCalendar = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();
        // Both view models are scoped to this fragment, so each load and observer below targets
        // this fragment's instances.
        pagingViewModel = ViewModelProviders.of(this).get(RecentTransactionsPagingViewModel.class);
        viewModel = ViewModelProviders.of(this).get(RecentTransactionsViewModel.class);
        refreshLayout = view.findViewById(R.id.recent_transactions_refresh);
        recyclerView = view.findViewById(R.id.rv_fragment_recent_transactions);
        noTransactionsText = view.findViewById(R.id.tv_no_recent_txn_message);
        filteredDateText = view.findViewById(R.id.tv_filtered_date_fragment_recent_transactions);
        filterButton = view.findViewById(R.id.fab_filter_fragment_recent_transactions);
        refreshButton = view.findViewById(R.id.btn_click_to_refresh);
        contentContainer = view.findViewById(R.id.vg_fragment_recent_transactions);
        Button showMoreBtn = view.findViewById(R.id.btn_view_all_transactions_fragment_recent_tansactions);

        actions = new RecentTransactionActions(this, CustomerPrefs.getCustomerId(getContext()),
                CustomerPrefs.getCustomerToken(getContext()), this, showFilter);

        if (usePaging) {
            // Paging mode is only reachable with a wallet argument, because khaata mode and
            // missing arguments both leave usePaging false, so wallet is set here.
            pagedAdapter = new DiffTransactionAdapter(getContext(), walletId, wallet.isRecharge());
        }

        if (isKhaata) {
            // Khaata mode has no wallet, so the list adapter gets a null wallet id and false for
            // the recharge flag.
            adapter = new TransactionListAdapter(getContext(), null, new ArrayList<>(), false);
        } else {
            adapter = new TransactionListAdapter(getContext(), walletId, new ArrayList<>(), wallet.isRecharge());
        }

        // Only one adapter is attached, but the plain adapter is always built and given the
        // listener, so the non-paging load paths always have a target.
        if (usePaging) {
            recyclerView.setAdapter(pagedAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Registered in every mode; loadTransactions later removes it and re-observes with a
        // version that also stops the refresh spinner.
        pagingViewModel.getPagedList().observe(this, pagedList -> pagedAdapter.submitList(pagedList));

        // First load of the default one-year range; retry runs the same branch again.
        if (isKhaata) {
            loadDefaultKhaataRange();
        } else {
            loadDefaultRange();
        }

        // Swiping starts with no directions; onTransactionTouch and updateKhaataTransactionStatus
        // enable a left swipe per touched row.
        swipeCallback = new SwipeCallback(this, 0, 0);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        if (usePaging) {
            pagedAdapter.setListener(this);
        }
        adapter.setListener(this);

        // With the filter shown this is a full history screen, so the filter button appears and
        // view-all hides; without it, view-all shows. A main wallet leaves view-all at the
        // layout's own visibility in both cases.
        if (showFilter) {
            filterButton.show();
            if (!isKhaata && wallet.isSubWallet()) {
                showMoreBtn.setVisibility(View.GONE);
            } else if (isKhaata) {
                showMoreBtn.setVisibility(View.GONE);
            }
        } else {
            filterButton.hide();
            if (!isKhaata && wallet.isSubWallet()) {
                showMoreBtn.setVisibility(View.VISIBLE);
            } else if (isKhaata) {
                showMoreBtn.setVisibility(View.VISIBLE);
            }
        }

        showMoreBtn.setOnClickListener(v -> {
            MoEngageTracker.trackEvent(getContext(),
                    "fp_wallet_view_all_transactions_initiated_click",
                    new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId)
                            .putAttrString("fp_source","Recent Transaction"));
            // Navigation and the second tracking event happen only when a NavController was found
            // in onCreateView.
            if (navController != null) {
                if (!isKhaata) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wallet_id", wallet.getWalletCode());
                    navController.navigate(R.id.dst_sub_wallet_history_fragment, bundle);
                } else {
                    // Khaata mode passes the loan detail and the same fixed wallet id that the
                    // khaata loaders request with.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_khaata", true);
                    bundle.putParcelable("khaata_loan_detail", khaataLoanDetail);
                    bundle.putString("wallet_id", "09");
                    navController.navigate(R.id.dst_sub_wallet_history_fragment, bundle);
                }
                MoEngageTracker.trackEvent(getContext(),
                        "fp_format_wallet_history_initiated_click",
                        new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId)
                                .putAttrString("fp_source","Recent Transaction"));
            }
        });

        filterButton.setOnClickListener(v -> {
            MoEngageTracker.trackEvent(getContext(),
                    "fp_format_wallet_transaction_filter_initiated_click",
                    new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId)
                            .putAttrString("fp_source","Recent Transaction"));
            View dateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_from_to_date, null, false);
            DatePicker fromDatePicker = dateView.findViewById(R.id.dp_start_date_dialog_from_to_date);
            // Both pickers stop at toCalendar, so no day after the screen was opened can be
            // chosen.
            fromDatePicker.setMaxDate(toCalendar.getTimeInMillis());
            DatePicker toDatePicker = dateView.findViewById(R.id.dp_end_date_dialog_from_to_date);
            toDatePicker.setMaxDate(toCalendar.getTimeInMillis());

            // Seeded from the current range fields, so reopening shows the last confirmed or
            // default dates; the listener is null because nothing reacts until OK.
            fromDatePicker.init(fromYear, fromMonth, fromDay, null);
            toDatePicker.init(toYear, toMonth, toDay, null);

            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(dateView)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // The fields are overwritten before validation, so a rejected range stays
                        // in them and seeds the pickers next time, although no load runs for it.
                        fromDay = fromDatePicker.getDayOfMonth();
                        fromMonth = fromDatePicker.getMonth();
                        fromYear = fromDatePicker.getYear();

                        toDay = toDatePicker.getDayOfMonth();
                        toMonth = toDatePicker.getMonth();
                        toYear = toDatePicker.getYear();

                        // A valid range reloads through the path for the current mode: khaata, or
                        // wallet (paged or plain).
                        if (isDateRangeValid()) {
                            MoEngageTracker.trackEvent(getContext(),
                                    "fp_format_wallet_transaction_filter_updated_click",
                                    new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId));
                            dateFilterChanged = true;
                            fromDatePicker.updateDate(fromYear, fromMonth, fromDay);
                            toDatePicker.updateDate(toYear, toMonth, toDay);
                            if (isKhaata) {
                                loadKhaataTransactions();
                            } else {
                                loadFilteredWalletTransactions();
                            }
                        } else {
                            // An invalid range closes the picker dialog and opens a separate
                            // single-button message dialog.
                            dialog.dismiss();
                            showErrorDialog(getString(R.string.filter_date_invalid_message));
                        }
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        MoEngageTracker.trackEvent(getContext(),
                                "fp_format_wallet_transaction_filter_cancelled_click",
                                new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId));
                        dialog.dismiss();
                    }).create();

            alertDialog.show();
        });

        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // The refresh button, shown by cancel, reloads through retry.
        refreshButton.setOnClickListener(v -> retry());
        return view;
    }

    /**
     * Reached from showMessage on a deadline message: hides the content and shows the refresh
     * button that leads to retry.
     */
    @Override
    public void cancel() {
        refreshButton.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void retry() {
        refreshButton.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        if (isKhaata) {
            loadDefaultKhaataRange();
        } else {
            loadDefaultRange();
        }
    }

    private void showErrorDialog(String errorMessage) {
        View errorView =
                LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_action_with_text, null, false);
        TextView tvMessage = errorView.findViewById(R.id.tv_message_dialog_single_action);
        Button okButton = errorView.findViewById(R.id.btn_ok_dialog_single_action);
        // A null message keeps whatever text the layout defines.
        if (errorMessage != null) {
            tvMessage.setText(errorMessage);
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setView(errorView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        okButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Paging-mode helper: the plain view model loads the same range, and its result only decides
     * between the list and the empty-state text, while the rows themselves come from the paged
     * adapter. Each call adds another observer with this fragment as owner.
     */
    private void reloadWalletTransactions() {
        viewModel.loadTransactions(this, walletId, fromDateText, toDateText, WalletItem.isKhaataWallet(walletId));
        viewModel.getTransactions().observe(this, walletTransactions -> {
            if (walletTransactions != null && walletTransactions.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noTransactionsText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noTransactionsText.setVisibility(View.VISIBLE);
                noTransactionsText.setText(getString(R.string.no_recent_txn_yet_message));
            }
        });
    }

    /**
     * Calendar.set(year, month, day) keeps each instance's current time of day from back-to-back
     * getInstance calls, so the comparison is effectively by date and the same day on both ends
     * passes. For example, from day 10 to day 9 of the same month gives a positive compareTo, and
     * the range is rejected.
     */
    private boolean isDateRangeValid() {
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        fromCalendar.set(fromYear, fromMonth, fromDay);
        toCalendar.set(toYear, toMonth, toDay);
        return fromCalendar.getTime().compareTo(toCalendar.getTime()) <= 0;
    }

    @Override
    public void showNetworkDialog() {
        if (getContext() != null) {
            NetworkUtils.showNoNetworkDialog(getContext());
        }
    }

    /**
     * Sends a wallet row's fields to RecentTransactionActions.perform, with the wallet's
     * sub-wallet flag last; wallet must be set.
     */
    private void requestTransactionAction(RecentTransactionItem transactionItem) {
        actions.perform(transactionItem.getWalletId(), transactionItem.getProvider(), transactionItem.getAmount(),
                transactionItem.getReference(), transactionItem.getBillId(), transactionItem.getTransactionId(),
                wallet.isSubWallet());
    }

    /**
     * Wallet factory without a preloaded list; onCreate derives paging from showFilter and the
     * wallet's sub-wallet flag.
     */
    public static RecentTransactionsFragment newInstance(WalletItem walletItem, boolean showFilter) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WALLET, walletItem);
        bundle.putBoolean(KEY_SHOW_FILTER, showFilter);
        RecentTransactionsFragment fragment = new RecentTransactionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Khaata rows pass the row's id and amount and fill the other string positions with empty
     * strings, with false as the sub-wallet flag.
     */
    private void requestKhaataAction(RecentTransactionItem transactionItem) {
        actions.perform("", transactionItem.getId(), "",
                "", "", transactionItem.getAmount(),
                false);
    }

    /**
     * The cast requires an ArrayList; any other List implementation throws ClassCastException
     * here.
     */
    public static RecentTransactionsFragment newInstance(WalletItem walletItem, List<RecentTransactionItem> walletTransactions, boolean showFilter) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WALLET, walletItem);
        bundle.putParcelableArrayList(KEY_WALLET_TRANSACTIONS, (ArrayList<RecentTransactionItem>) walletTransactions);
        bundle.putBoolean(KEY_SHOW_FILTER, showFilter);
        RecentTransactionsFragment fragment = new RecentTransactionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Khaata factory; the bundle has no wallet, so walletId stays null in this mode.
     */
    public static RecentTransactionsFragment newInstance(KhaataLoanDetailItem khaataLoanDetail, boolean showFilter) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_FILTER, showFilter);
        bundle.putParcelable(KEY_KHAATA_LOAN_DETAIL, khaataLoanDetail);
        RecentTransactionsFragment fragment = new RecentTransactionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Observers are removed before the data source is reconfigured with a PagingListener and the
     * load starts, then re-added. This way only one observer from this fragment submits lists to
     * the paged adapter and stops the spinner.
     */
    private void loadTransactions(String walletId, String fromDateText, String toDateText) {
        pagingViewModel.getPagedList().removeObservers(this);
        pagingViewModel.fetchTransactions(new PagingListener(this), walletId, fromDateText, toDateText, WalletItem.isKhaataWallet(walletId));
        pagingViewModel.loadTransactions(walletId, fromDateText, toDateText);
        pagingViewModel.getPagedList().observe(this, pagedList -> {
            if (inSubWallet) {
                refreshLayout.setRefreshing(false);
            }
            pagedAdapter.submitList(pagedList);
        });
    }

    /**
     * Filter path for wallets: loadDateRange formats the chosen range and issues the request, and
     * in non-paging mode an observer fills the plain adapter.
     */
    final void loadFilteredWalletTransactions() {
        loadDateRange(fromDay, fromMonth, fromYear, toDay, toMonth, toYear);

        if (!usePaging) {
            viewModel.getTransactions().observe(this, transactions -> {
                // Without the filter the list is a short summary: eight results show only the
                // first five, and five or fewer show unchanged.
                if (!showFilter && transactions.size() > 5) {
                    transactions = transactions.subList(0, 5);
                }
                adapter.setTransactions(transactions);

                if (inSubWallet) {
                    refreshLayout.setRefreshing(false);
                }

                if (transactions != null && transactions.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noTransactionsText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noTransactionsText.setVisibility(View.VISIBLE);
                    noTransactionsText.setText(getString(R.string.no_recent_txn_yet_message));
                }
            });
        }
    }

    /**
     * Khaata filter path: builds the range from the picker fields, shows it with
     * DateUtils.displayFormat, stores the request strings in DateUtils.dateFormat, asks a
     * sub-wallet parent to reload when nested, then requests the fixed khaata id.
     */
    final void loadKhaataTransactions() {
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        fromCalendar.set(fromYear, fromMonth, fromDay);
        toCalendar.set(toYear, toMonth, toDay);
        String fromDate = DateUtils.displayFormat.format(fromCalendar.getTime());
        String toDate = DateUtils.displayFormat.format(toCalendar.getTime());
        filteredDateText.setText(getString(R.string.from_date_to_date, fromDate, toDate));

        fromDateText = DateUtils.dateFormat.format(fromCalendar.getTime());
        toDateText = DateUtils.dateFormat.format(toCalendar.getTime());

        if (inSubWallet) {
            Fragment fragment = getParentFragment();
            // The parent is matched by type; a parent of any other type gets no reload call.
            if (fragment instanceof SubWalletTransactionsFragment) {
                ((SubWalletTransactionsFragment) fragment).loadTransactions();
            } else if (fragment instanceof SubWalletHistoryFragment) {
                ((SubWalletHistoryFragment) fragment).loadHistory();
            }
        }

        // Passes true where the wallet paths pass WalletItem.isKhaataWallet(walletId).
        viewModel.loadTransactions(this, "09", fromDateText, toDateText, true);
        viewModel.getTransactions().observe(this, transactions -> {
            khaataTransactions = transactions;
            if (!showFilter && khaataTransactions.size() > 5) {
                khaataTransactions = khaataTransactions.subList(0, 5);
            }
            adapter.setTransactions(khaataTransactions);
            if (inSubWallet) {
                refreshLayout.setRefreshing(false);
            }

            if (khaataTransactions != null && khaataTransactions.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noTransactionsText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noTransactionsText.setVisibility(View.VISIBLE);
                noTransactionsText.setText(getString(R.string.no_recent_txn_yet_message));
            }
        });
    }

    // Shows the khaata transactions of the last year up to today.
    final void loadDefaultKhaataRange() {
        // Only the year changes, and it is taken from toCalendar each time, so repeated calls
        // through retry still give one year back from the same day rather than drifting further.
        fromCalendar.set(Calendar.YEAR, toCalendar.get(Calendar.YEAR) - 1);
        // Display text uses day, short English month name and year; the request format built below
        // uses dd/MM/yyyy, both with Locale.ENGLISH so month names and digits do not follow the
        // device locale.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String fromDate = displayFormat.format(fromCalendar.getTime());
        String toDate = displayFormat.format(toCalendar.getTime());
        filteredDateText.setText(getString(R.string.from_date_to_date, fromDate, toDate));

        SimpleDateFormat apiFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        fromDateText = apiFormat.format(fromCalendar.getTime());
        toDateText = apiFormat.format(toCalendar.getTime());

        // Copied into the picker fields so the filter dialog opens on this default range.
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toYear = toCalendar.get(Calendar.YEAR);
        toMonth = toCalendar.get(Calendar.MONTH);
        toDay = toCalendar.get(Calendar.DAY_OF_MONTH);

        if (inSubWallet) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof SubWalletTransactionsFragment) {
                ((SubWalletTransactionsFragment) fragment).loadTransactions();
            } else if (fragment instanceof SubWalletHistoryFragment) {
                ((SubWalletHistoryFragment) fragment).loadHistory();
            }
        }

        // The default khaata request sends empty from and to strings while the label shows the
        // one-year range; only the filter path sends explicit dates.
        viewModel.loadTransactions(this, "09", "", "", true);
        viewModel.getTransactions().observe(this, transactions -> {
            khaataTransactions = transactions;
            if (!showFilter && khaataTransactions.size() > 5) {
                khaataTransactions = khaataTransactions.subList(0, 5);
            }
            adapter.setTransactions(khaataTransactions);
            if (inSubWallet) {
                refreshLayout.setRefreshing(false);
            }

            if (khaataTransactions != null && khaataTransactions.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noTransactionsText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noTransactionsText.setVisibility(View.VISIBLE);
                noTransactionsText.setText(getString(R.string.no_recent_txn_yet_message));
            }
        });
    }

    /**
     * In non-paging mode the observer is attached before loadLastYearWalletTransactions issues the
     * request, so the first result already reaches the adapter; paging mode uses the paged-list
     * observer instead.
     */
    final void loadDefaultRange() {
        if (!usePaging) {
            viewModel.getTransactions().observe(this, transactions -> {
                if (!showFilter && transactions.size() > 5) {
                    transactions = transactions.subList(0, 5);
                }
                adapter.setTransactions(transactions);

                if (inSubWallet) {
                    refreshLayout.setRefreshing(false);
                }

                if (transactions != null && transactions.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noTransactionsText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noTransactionsText.setVisibility(View.VISIBLE);
                    noTransactionsText.setText(getString(R.string.no_recent_txn_yet_message));
                }
            });
        }
        loadLastYearWalletTransactions();
    }

    // Loads the wallet transactions of the last year up to today.
    private void loadLastYearWalletTransactions() {
        // Same one-year rule as the khaata default: the year is taken from toCalendar, so retries
        // keep the range at one year.
        fromCalendar.set(Calendar.YEAR, toCalendar.get(Calendar.YEAR) - 1);
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String fromDate = displayFormat.format(fromCalendar.getTime());
        String toDate = displayFormat.format(toCalendar.getTime());
        filteredDateText.setText(getString(R.string.from_date_to_date, fromDate, toDate));

        SimpleDateFormat apiFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        fromDateText = apiFormat.format(fromCalendar.getTime());
        toDateText = apiFormat.format(toCalendar.getTime());

        // Stored for the filter dialog, which otherwise would open on zeroed fields.
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toYear = toCalendar.get(Calendar.YEAR);
        toMonth = toCalendar.get(Calendar.MONTH);
        toDay = toCalendar.get(Calendar.DAY_OF_MONTH);

        if (inSubWallet) {
            // A khaata wallet is treated as a direct child of the sub-wallet screen; any other
            // wallet is expected inside a ParentWalletFragment, and the cast below throws if the
            // parent is of another type.
            if (WalletItem.isKhaataWallet(walletId)) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof SubWalletTransactionsFragment) {
                    ((SubWalletTransactionsFragment) getParentFragment()).loadTransactions();
                } else if (fragment instanceof SubWalletHistoryFragment) {
                    ((SubWalletHistoryFragment) getParentFragment()).loadHistory();
                }
            } else {
                // Nested inside a wallet fragment: notify the fragment holding that one.
                Fragment parentWalletFragment = (ParentWalletFragment) getParentFragment();
                Fragment fragment = parentWalletFragment.getParentFragment();
                if (fragment instanceof SubWalletTransactionsFragment) {
                    ((SubWalletTransactionsFragment) parentWalletFragment.getParentFragment()).loadTransactions();
                } else if (fragment instanceof SubWalletHistoryFragment) {
                    ((SubWalletHistoryFragment) parentWalletFragment.getParentFragment()).loadHistory();
                }
            }
            // In a sub wallet, the non-paging request passes null as the first argument where the
            // other paths pass this fragment.
            if (usePaging) {
                loadTransactions(walletId, fromDateText, toDateText);
            } else {
                viewModel.loadTransactions(null, walletId, fromDateText, toDateText,
                        WalletItem.isKhaataWallet(walletId));
            }
        } else if (usePaging) {
            // Outside a sub wallet, paging runs both loads: the plain one drives the empty-state
            // text and the paged one supplies the rows.
            reloadWalletTransactions();
            loadTransactions(walletId, fromDateText, toDateText);
        } else {
            viewModel.loadTransactions(this, walletId, fromDateText, toDateText,
                    WalletItem.isKhaataWallet(walletId));
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            progressDialog.show();
            progressShown = true;
            new Handler().postDelayed(new HideProgressRunnable(this), 3000);
        } else {
            // Dismisses only after this method has shown the dialog at least once; progressShown
            // is not reset here.
            if (progressShown) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onTransactionClick(RecentTransactionItem transactionItem) {
        String event = "fp_format_wallet_lastfive_transaction_detail_selected_click";
        PayloadBuilder payloadBuilder = new PayloadBuilder();
        if (showFilter) {
            event = "fp_format_wallet_transaction_detail_selected_click";
        } else {
            payloadBuilder.putAttrString("fp_source",
                    "Recent Transaction");
        }

        // The date-and-time attribute joins the row's date and time with a single space.
        payloadBuilder.putAttrString("fp_format_wallet_id", walletId)
                .putAttrString("fp_transaction_id",
                        transactionItem.getTransactionId())
                .putAttrString("fp_date_and_time",
                        transactionItem.getDate() + " " + transactionItem.getTime());

        // Tracked with the application instance rather than the fragment's context.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), event, payloadBuilder);

        // walletId is null in khaata mode, so this extra is then null too.
        Intent intent = new Intent(getContext(), TransactionsDetailActivity.class);
        intent.putExtra("transaction_item", transactionItem);
        intent.putExtra("is_from_history", showFilter);
        intent.putExtra("is_from_wallet_details", !showFilter);
        intent.putExtra("wallet_id", walletId);
        startActivity(intent);
    }

    /**
     * Left swipe only for a row whose status equals paid in any case and whose date is within
     * seven days; any other row turns swiping off. getStatus must not be null.
     */
    public void updateKhaataTransactionStatus(RecentTransactionItem transactionItem) {
        if (DateUtils.isWithinDays(transactionItem.getDate(), 7) &&
                transactionItem.getStatus().equalsIgnoreCase("paid")) {
            swipeCallback.setDefaultSwipeDirs(ItemTouchHelper.LEFT);
        } else {
            swipeCallback.setDefaultSwipeDirs(0);
        }
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass those fields. Unlike
     * the default loaders, this uses the DateUtils formats and does not notify a parent fragment.
     */
    private void loadDateRange(int fromDay, int fromMonth, int fromYear,
                               int toDay, int toMonth, int toYear) {
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        fromCalendar.set(fromYear, fromMonth, fromDay);
        toCalendar.set(toYear, toMonth, toDay);
        String fromDate = DateUtils.displayFormat.format(fromCalendar.getTime());
        String toDate = DateUtils.displayFormat.format(toCalendar.getTime());
        filteredDateText.setText(getString(R.string.from_date_to_date, fromDate, toDate));

        fromDateText = DateUtils.dateFormat.format(fromCalendar.getTime());
        toDateText = DateUtils.dateFormat.format(toCalendar.getTime());

        // Same branching as the default wallet load: inside a sub wallet the plain request gets
        // null as its first argument, and outside it paging runs both loads.
        if (inSubWallet) {
            if (usePaging) {
                loadTransactions(walletId, fromDateText, toDateText);
            } else {
                viewModel.loadTransactions(null, walletId, fromDateText, toDateText,
                        WalletItem.isKhaataWallet(walletId));
            }
        } else {
            if (usePaging) {
                reloadWalletTransactions();
                loadTransactions(walletId, fromDateText, toDateText);
            } else {
                viewModel.loadTransactions(this, walletId, fromDateText, toDateText,
                        WalletItem.isKhaataWallet(walletId));
            }
        }
    }

    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            if (message.toLowerCase().contains("deadline")) {
                if (getParentFragment() instanceof Retryable) {
                    ((Retryable) getParentFragment()).cancel();
                } else {
                    cancel();
                }
            } else {
                Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTransactionTouch(RecentTransactionItem transactionItem) {
        if (!isKhaata) {
            boolean isTxnStatusWithinSevenDays =
                    DateUtils.isWithinDays(transactionItem.getDate(), 7);

            if (wallet.isRecharge()) {
                if (isTxnStatusWithinSevenDays
                        && transactionItem.getStatus().equalsIgnoreCase("paid")
                        && (transactionItem.getCode() == null || !transactionItem.getCode().equalsIgnoreCase("FH"))) {
                    swipeCallback.setDefaultSwipeDirs(ItemTouchHelper.LEFT);
                } else {
                    swipeCallback.setDefaultSwipeDirs(0);
                }
            }
        }
    }

    /**
     * Khaata rows reach the detail screen under their own extra key, without tracking or history
     * flags.
     */
    public void openKhaataDetails(RecentTransactionItem transactionItem) {
        Intent intent = new Intent(getContext(), TransactionsDetailActivity.class);
        intent.putExtra("khaata_transaction_item", transactionItem);
        startActivity(intent);
    }

}
