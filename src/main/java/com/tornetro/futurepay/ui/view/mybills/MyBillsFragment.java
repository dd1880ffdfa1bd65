/*
 * Lists the user's e-bills for each wallet and opens a chosen bill in BillDetailFragment. A
 * spinner built from a fixed list of five wallet codes picks the wallet. Each selection asks
 * MyBillsViewModel for that wallet's bills and refreshes the adapter and the empty message. Bills
 * load with month 0 on every resume, and with the picked month, 1 to 12, from the filter dialog.
 * Whenever the view model's bills-by-category data changes, the spinner is rebuilt and the
 * previous selection is restored.
 */
package com.tornetro.futurepay.ui.view.mybills;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.BillAdapter;
import com.tornetro.futurepay.adapter.WalletSpinnerAdapter;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.StateCallback;
import com.tornetro.futurepay.customes.CustomSpinner;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.ui.viewmodel.MyBillsViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import prepaid.getebilllist.EbillListProto.BillsResponse.Bill;

public class MyBillsFragment extends FPLoadingFragment implements CustomSpinner.SpinnerEventsListener {

    private MyBillsViewModel viewModel;
    private NavController navController;
    private RecyclerView billsList;
    private TextView emptyMessage;
    /**
     * Position of the last wallet shown, kept so populateSpinner can reselect it after the adapter
     * is replaced.
     */
    private int selectedIndex;
    private ProgressCallback progressCallback;
    private FlagCallback flagCallback;
    private FloatingActionButton filterButton;
    private StateCallback stateCallback;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_ebills, container, false);
        navController = NavHostFragment.findNavController(this);
        viewModel = ViewModelProviders.of(this).get(MyBillsViewModel.class);
        billsList = view.findViewById(R.id.rv_bills_fragment_my_ebills);
        emptyMessage = view.findViewById(R.id.tv_no_bills_message);
        filterButton = view.findViewById(R.id.fab_filter_fragment_my_ebills);
        CustomSpinner spinner = view.findViewById(R.id.spinner_fragment_my_ebills);
        spinner.setSpinnerEventsListener(this);
        // Starts empty; rows arrive through setBills when a wallet is selected.
        BillAdapter adapter = new BillAdapter(new ArrayList<>(), getContext());

        billsList.setLayoutManager(new LinearLayoutManager(getContext()));
        billsList.setAdapter(adapter);
        spinner.setAdapter(new WalletSpinnerAdapter(getContext(), new String[]{"01", "02", "03", "06", "08"}));
        // Observed with the fragment as lifecycle owner. The map's contents are not read; only the
        // change is used, to rebuild the spinner.
        viewModel.getBillsByCategory().observe(this, bills -> populateSpinner(spinner, bills));
        adapter.setListener((bill, position) -> onBillClicked(bill, position));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Show the bills of the selected wallet
                if (view != null) {
                    // The wallet id comes from a tag set on the row view under key_wallet_id. The
                    // null check skips selections made without a row view.
                    view.setBackgroundColor(getResources().getColor(R.color.history_grey));
                    String walletId = view.getTag(R.string.key_wallet_id).toString();
                    List<Bill> bills = viewModel.getBillsFor(walletId);
                    adapter.setBills(bills);
                    // If the wallet has no bills, the no-bills message is shown instead of a blank
                    // list.
                    emptyMessage.setVisibility(bills.size() == 0 ? View.VISIBLE : View.GONE);
                    selectedIndex = position;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });


        filterButton.setOnClickListener(this::onFilterClicked);

        return view;
    }

    private void showMonthPicker() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_month, null, false);
        final NumberPicker monthPicker = v.findViewById(R.id.no_pic_dialog_select_month);
        // Values 1 to 12 map in order to the twelve displayed month names, so getValue returns the
        // month number; for example, "Mar" gives 3.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(new String[]
                {"Jan", "Feb", "Mar", "Apr", "May", "June",
                        "July", "Aug", "Sep", "Oct", "Nov", "Dec"});


        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(v)
                .setPositiveButton(R.string.ok, (dialog, which) -> onMonthPicked(monthPicker, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                .show();
        alertDialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onFilterClicked(View view) {
        showMonthPicker();
    }

    private void onMonthPicked(NumberPicker picker, DialogInterface dialog, int id) {
        // Passes the picked month number to the view model, then closes the dialog.
        viewModel.loadBills(this, picker.getValue());
        dialog.dismiss();

    }

    private void populateSpinner(CustomSpinner spinner, Map bills) {
        // Rebuilds the adapter with the same five codes and reselects selectedIndex, so a reload
        // keeps the wallet the user was viewing.
        spinner.setAdapter(new WalletSpinnerAdapter(getContext(), new String[]{"01", "02", "03", "06", "08"}));
        spinner.setSelection(selectedIndex);

    }

    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onOpened(Spinner spinner) {

    }

    @Override
    public void onClosed(Spinner spinner) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is taken only if the host activity implements it. As soon as the fragment
        // attaches, the progress indicator is hidden, loading is set to false, and refreshing and
        // open are set to true. With MyBillsActivity as host, setLoading(false) hides the title,
        // the action bar and the app bar.
        if (context instanceof ProgressCallback) {
            progressCallback = (ProgressCallback) context;
            progressCallback.setProgressVisible(false);
        }

        if (context instanceof FlagCallback) {
            flagCallback = (FlagCallback) context;
            flagCallback.setLoading(false);
        }

        if (context instanceof StateCallback) {
            stateCallback = (StateCallback) context;
            stateCallback.setRefreshing(true);
            stateCallback.setOpen(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a bill detail, so the list reloads with
        // month 0 rather than the last picked month.
        viewModel.loadBills(this, 0);

    }


    private void onBillClicked(Bill bill, int position) {
        // Bills with a null or empty URL are not clickable. Otherwise the four values are passed
        // under the keys that BillDetailFragment reads in onCreate.
        if (bill.getUrl() == null) return;
        if (!TextUtils.isEmpty(bill.getUrl())) {
            Bundle args = new Bundle();
            args.putString("url_to_load", bill.getUrl());
            args.putString("wallet_id", bill.getWalletId());
            args.putString("transaction_id", bill.getTransactionId());
            args.putString("bill_date", bill.getBillDate());
            navController.navigate(R.id.dst_my_bill_details_fragment, args);
        }
    }



}
