/*
 * Lists price-match transactions for a date range, which defaults to the last year up to now.
 * onCreateView wires the views and calls loadTransactions, which sets the default range and
 * requests it from the view model. Each result callback writes the items back into the view model,
 * and its LiveData observer fills the adapter. The filter button opens a two-picker dialog, and a
 * confirmed valid range goes through applyDateFilter and setDateRange instead. fromCalendar and
 * toCalendar hold the last applied range, the six int fields mirror it for the pickers, and a
 * swipe refresh sets isRefreshing and reruns whichever path is active.
 */
package com.tornetro.futurepay.ui.view.pricematchhistory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.PriceMatchHistoryAdapter;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.PMHistoryTransItem;
import com.tornetro.futurepay.ui.viewmodel.PriceMatchHistoryViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A simple {@link c_2} subclass.
 */
public class PriceMatchHistoryFragment extends Fragment implements Dismissable, MessageCallback {

    /**
     * Host activity callback, set in onAttach only when the activity implements FlagCallback, so
     * it may stay null.
     */
    private FlagCallback parentListener;
    private NavController navController;
    private ProgressDialog loadingDialog;

    private SwipeRefreshLayout refreshLayout;
    private TextView dateRangeText;
    private FloatingActionButton filterButton;
    private RecyclerView recyclerView;
    /**
     * The last applied range: setDateRange and setDefaultDateRange write these, and
     * copyRangeToFields reads them back into the six int fields to restore the range after an
     * invalid pick.
     */
    Calendar fromCalendar;
    Calendar toCalendar;

    /**
     * Start date in the pickers' terms, where the month counts from 0, so March is 2.
     * onDateFilterConfirmed overwrites these before validation, so they can briefly hold a
     * rejected range.
     */
    private int startDay;
    private int startMonth;
    private int startYear;

    private int endDay;
    private int endMonth;
    private int endYear;

    PriceMatchHistoryAdapter adapter;
    /**
     * Set by the swipe listener and cleared by loadTransactions or applyDateFilter after the load
     * request is issued; while true, the request passes null instead of this fragment as its
     * second argument.
     */
    private boolean isRefreshing = false;
    /**
     * Once a valid custom range is confirmed this stays true, so later swipes reload that range
     * rather than the default year.
     */
    private boolean filterApplied = false;
    private PriceMatchHistoryViewModel viewModel;

    public PriceMatchHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Calendar.set changes only the date and keeps the current time of day. Both ends are
     * formatted as dd/MM/yyyy, so day 5 with month index 2 prints as 05/03 followed by the year,
     * and the same strings go to the header and to the request. With no network, only a snackbar
     * is shown and the list keeps its last items.
     */
    private void setDateRange(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear) {
        fromCalendar.set(startYear, startMonth, startDay);
        toCalendar.set(endYear, endMonth, endDay);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String startDateString = sdf.format(fromCalendar.getTime());
        String endDateString = sdf.format(toCalendar.getTime());
        dateRangeText.setText(getString(R.string.from_date_to_date_with_braces, startDateString, endDateString));
        if (UiHelper.isNetworkConnected(getContext()))
            if (isRefreshing)
                viewModel.loadPriceMatches(this::showFilteredResult, null, startDateString, endDateString);
            else
                viewModel.loadPriceMatches(this::showLoadResult, this, startDateString, endDateString);
        else
            showSnackbar(getString(R.string.please_turn_on_net));
    }

    /**
     * Records the cancel event and closes the dialog; the stored range and calendars are left
     * untouched.
     */
    private void onDateFilterCancelled(DialogInterface dialog, int which) {
        MoEngageTracker.trackEvent(getContext(), "fp_pricematch_transaction_history_filter_date_cancelled_click");
        dialog.dismiss();
    }

    /**
     * Builds a dialog with two pickers, each capped at today and seeded from the stored start and
     * end fields, so the dialog reopens on the last range. The OK handler receives the pickers
     * themselves so it can read them.
     */
    private void onFilterClick(View view) {
        MoEngageTracker.trackEvent(getContext(), "fp_pricematch_transaction_history_filter_initiated_click");
        final Calendar today = Calendar.getInstance();
        // get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.dialog_from_to_date, null, false);
        DatePicker startDate = layout.findViewById(R.id.dp_start_date_dialog_from_to_date);
        startDate.setMaxDate(today.getTimeInMillis());
        DatePicker endDate = layout.findViewById(R.id.dp_end_date_dialog_from_to_date);
        endDate.setMaxDate(today.getTimeInMillis());
        startDate.init(startYear, startMonth, startDay, null);
        endDate.init(endYear, endMonth, endDay, null);
        new AlertDialog.Builder(getContext())
                .setView(layout)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDateFilterConfirmed(startDate, endDate, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onDateFilterCancelled(dialog, which))
                .create()
                .show();
    }

    /**
     * Copies both pickers into the fields before validating, because isDateRangeValid reads only
     * the fields. A valid range marks the filter applied and reloads. An invalid one restores the
     * fields from the calendars, which still hold the last applied range, and explains the problem
     * in a message dialog.
     */
    private void onDateFilterConfirmed(DatePicker startDate, DatePicker endDate, DialogInterface dialog, int which) {
        startDay = startDate.getDayOfMonth();
        startMonth = startDate.getMonth();
        startYear = startDate.getYear();
        endDay = endDate.getDayOfMonth();
        endMonth = endDate.getMonth();
        endYear = endDate.getYear();
        if (isDateRangeValid()) {
            MoEngageTracker.trackEvent(getContext(), "fp_pricematch_transaction_history_filter_date_initiated_click");
            filterApplied = true;
            startDate.updateDate(startYear, startMonth, startDay);
            endDate.updateDate(endYear, endMonth, endDay);
            applyDateFilter();
        } else {
            copyRangeToFields();
            dialog.dismiss();
            showMessageDialog(getString(R.string.filter_date_invalid_message));
        }
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Copies the tapped protobuf item into a parcelable under pm_transaction_data, which is passed
     * as the argument bundle to the details destination.
     */
    private void openTransactionDetails(PriceMatchHistoryResponse.PriceMatchItem priceMatchItem) {
        Bundle args = new Bundle();
        args.putParcelable("pm_transaction_data",
                new PMHistoryTransItem(priceMatchItem.getTransactionId(), priceMatchItem.getAmount(), priceMatchItem.getDate(),
                        priceMatchItem.getDescription(), priceMatchItem.getStatus(), priceMatchItem.getType()));
        navController.navigate(R.id.dst_pm_transaction_details, args);
    }

    /**
     * Pushes the items into the view model, and the observer registered by loadTransactions or
     * applyDateFilter passes them on to the adapter. showFilteredResult, showRefreshResult and
     * showDefaultResult do the same.
     */
    private void showLoadResult(PriceMatchHistoryResponse response) {
        viewModel.setPriceMatches(response.getItemsList());
    }

    /**
     * Inflates the single-button layout, sets the text unless the message is null, and wires the
     * layout's own OK button to close the dialog.
     */
    private void showMessageDialog(String message) {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflate the view with layout for the message
        View dialogView = li.inflate(R.layout.dialog_single_action_with_text, null, false);
        TextView tvMessage = dialogView.findViewById(R.id.tv_message_dialog_single_action);
        Button ok = dialogView.findViewById(R.id.btn_ok_dialog_single_action);
        if (message != null)
            tvMessage.setText(message);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .show();
        ok.setOnClickListener((view) -> dismissDialog(dialog, view));
        dialog.show();
    }

    /**
     * Builds both dates on fresh calendars, so only the stored fields matter. A start on or before
     * the end is valid. Equal days pass because the second calendar is created after the first and
     * carries the same or a later time of day; a start one day after the end fails.
     */
    private boolean isDateRangeValid() {
        Calendar fDate = Calendar.getInstance();
        Calendar tDate = Calendar.getInstance();
        fDate.set(startYear, startMonth, startDay);
        tDate.set(endYear, endMonth, endDay);
        return fDate.getTime().compareTo(tDate.getTime()) <= 0;
    }

    /**
     * The default path resets the range to the past year and requests it. setDefaultDateRange
     * reads isRefreshing, so the flag and the swipe spinner are cleared only after that call.
     */
    private void loadTransactions() {
        setDefaultDateRange();
        viewModel.getPriceMatches().observe(this, transactions -> adapter.setItems(transactions));
        if (isRefreshing) {
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    private void showFilteredResult(PriceMatchHistoryResponse response) {
        viewModel.setPriceMatches(response.getItemsList());

    }

    private void showRefreshResult(PriceMatchHistoryResponse response) {
        viewModel.setPriceMatches(response.getItemsList());
    }

    private void showSnackbar(String message) {
        if (getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The filtered counterpart of loadTransactions: it reissues the request for the stored range,
     * then clears the refresh state in the same order.
     */
    private void applyDateFilter() {
        setDateRange(startDay, startMonth, startYear, endDay, endMonth, endYear);
        viewModel.getPriceMatches().observe(this, transactions -> adapter.setItems(transactions));
        if (isRefreshing) {
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    private void showDefaultResult(PriceMatchHistoryResponse response) {
        viewModel.setPriceMatches(response.getItemsList());
    }

    private String getToDateString() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(toCalendar.getTime());
    }

    private String getFromDateString() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(fromCalendar.getTime());
    }

    /** Puts the range held in fromCalendar and toCalendar back into the picker fields. */
    private void copyRangeToFields() {
        startYear = fromCalendar.get(Calendar.YEAR);
        startMonth = fromCalendar.get(Calendar.MONTH);
        startDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        endYear = toCalendar.get(Calendar.YEAR);
        endMonth = toCalendar.get(Calendar.MONTH);
        endDay = toCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sets the range to run from the same moment one year back up to now; on 29 February the
     * lenient calendar moves the start to 1 March. copyRangeToFields then syncs the picker fields
     * so the filter dialog opens on this range. The two result callbacks are picked by
     * isRefreshing.
     */
    private void setDefaultDateRange() {
        toCalendar = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();
        fromCalendar.set(Calendar.YEAR, toCalendar.get(Calendar.YEAR) - 1);
        copyRangeToFields();
        dateRangeText.setText(getString(R.string.from_date_to_date_with_braces, getFromDateString(), getToDateString()));
        if (UiHelper.isNetworkConnected(getContext()))
            if (isRefreshing)
                viewModel.loadPriceMatches(this::showDefaultResult, null, getFromDateString(), getToDateString());
            else
                viewModel.loadPriceMatches(this::showRefreshResult, this, getFromDateString(), getToDateString());
        else
            showSnackbar(getString(R.string.please_turn_on_net));

    }


    /**
     * All views, the adapter and the view model are assigned before loadTransactions, which uses
     * the header text, the view model and the adapter. The adapter starts in its loading state
     * with an empty list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_price_match_history, container, false);
        navController = NavHostFragment.findNavController(this);
        viewModel = ViewModelProviders.of(this).get(PriceMatchHistoryViewModel.class);
        refreshLayout = fragmentView.findViewById(R.id.price_match_history_refresh);
        dateRangeText = fragmentView.findViewById(R.id.tv_from_to_date_fragment_price_match_history);
        recyclerView = fragmentView.findViewById(R.id.rv_pm_transactions_fragment_price_match_history);
        filterButton = fragmentView.findViewById(R.id.fab_filter_fragment_price_match_history);
        adapter = new PriceMatchHistoryAdapter(getContext(), new ArrayList<>());
        adapter.setLoading(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        loadingDialog = UiHelper.createProgressDialog(getContext());
        loadTransactions();
        adapter.setListener((data) -> {
          openTransactionDetails(data);
        });
        filterButton.setOnClickListener((view) -> onFilterClick(view));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before reloading so the request path takes its refresh variant
                // and stops the spinner afterwards.
                isRefreshing = true;
                if (filterApplied)
                    applyDateFilter();
                else
                    loadTransactions();
            }
        });
        return fragmentView;
    }

    /**
     * Asks the host to show its loading state if it supplied a callback. When offline, it posts
     * navigation to the offline screen to the current thread's queue, so it runs after onResume
     * returns rather than during it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (parentListener != null)
            parentListener.setLoading(true);
        if (getContext() != null && !UiHelper.isNetworkConnected(getContext()))
            (new Handler()).post(() -> navigateToOffline());
    }

    private void navigateToOffline() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    @Override
    public void showMessage(String message) {
        if (getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void dismiss2() {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_pricematch_transaction_history_back_initiated_click");
    }

    /**
     * Shows or hides the progress dialog created in onCreateView, so it must not be called before
     * the view exists.
     */
    @Override
    public void setBusy(boolean isBusy) {
        if (isBusy)
            loadingDialog.show();
        else
            loadingDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlagCallback)
            parentListener = (FlagCallback) context;
    }
}
