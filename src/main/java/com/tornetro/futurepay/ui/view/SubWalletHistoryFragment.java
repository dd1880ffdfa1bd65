/*
 * Wallets are loaded when the view is created, and each emitted list is sorted, wrapped in a new
 * spinner adapter and re-selected at the position of walletId. Selecting a row replaces the child
 * RecentTransactionsFragment, records the row's wallet code in walletId and sets the host title,
 * unless that wallet's fragment is already shown. In khaata-loan mode the last spinner row shows
 * the loan detail history instead. When the network is down, both a selection and onResume post a
 * navigation to the offline destination. Opening and closing the spinner tints and clears an
 * overlay view.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.WalletSpinnerAdapter;
import com.tornetro.futurepay.customes.CustomSpinner;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.KhaataLoanDetailItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.view.recenttransactions.RecentTransactionsFragment;
import com.tornetro.futurepay.ui.viewmodel.HistoryViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.UiHelper;

import java.util.Collections;

/**
 * Wallet spinner that swaps a RecentTransactionsFragment into the child container for each selected
 * row.
 */
public class SubWalletHistoryFragment extends Fragment implements CustomSpinner.SpinnerEventsListener {

    private HistoryViewModel historyViewModel;
    /**
     * Starts from the "wallet_id" argument and is replaced on each selection; onResume and the
     * duplicate check in onItemSelected read it.
     */
    String walletId;
    /**
     * Read only when the arguments contain "khaata_loan_detail"; otherwise it stays null.
     */
    KhaataLoanDetailItem loanDetail;
    boolean fromKhaataLoan = false;
    WalletsViewModel walletsViewModel;
    private CustomSpinner spinner;
    View transparentView;
    private FlagCallback host;
    private View rootView;
    private NavController navController;
    /**
     * Does nothing in khaata-loan mode. The observer here is tied to the fragment's lifecycle, not
     * the view's, and builds a new spinner adapter on each emission.
     */
    public void loadHistory() {
        if(!fromKhaataLoan) {
            walletsViewModel.refreshWalletDetails((MessageCallback) null, (String) null, (WalletsViewModel.WalletAction) null);
            walletsViewModel.getWallets().observe(this,wallets->{
                new WalletSpinnerAdapter(getContext(),wallets).notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null when the activity does not implement FlagCallback.
        if(context instanceof FlagCallback){
            host = (FlagCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            walletId = getArguments().getString("wallet_id");
            if(getArguments().containsKey("khaata_loan_detail")){
                loanDetail = getArguments().getParcelable("khaata_loan_detail");
            }
        }
        historyViewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        // WalletsViewModel needs the database factory; HistoryViewModel uses the default one.
        walletsViewModel = ViewModelProviders.of(this,new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()))).get(WalletsViewModel.class);
        // Resolved in onCreate so the posted offline navigations in onItemSelected and onResume
        // can use it.
        navController = NavHostFragment.findNavController(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sub_wallet_history, container, false);
        spinner = rootView.findViewById(R.id.spinner_fragment_sub_wallet_history);
        spinner.setSpinnerEventsListener(this);
        walletsViewModel.getWallets().observe(getViewLifecycleOwner(),wallets->{
            // The list is sorted in place, and it is the same list later read through
            // getWallets().getValue(), so spinner row i and getValue().get(i) refer to the same
            // wallet.
            Collections.sort(wallets);
            WalletSpinnerAdapter adapter = new WalletSpinnerAdapter(getContext(),wallets);
            if(fromKhaataLoan){
                adapter.setLoanDetail(loanDetail);
            }
            spinner.setAdapter(adapter);
            int position = walletsViewModel.getWalletPosition(walletId);
            if(fromKhaataLoan){
                // In loan mode with wallet "09", the position is the wallet count, one past the
                // last wallet index; with 5 wallets it selects row 5.
                if(walletId.equals("09")) {
                    position = walletsViewModel.getWallets().getValue().size();
                }
            }
            spinner.setSelection(position);
        });

        // Transaction fragments go into this fragment's child manager, so they live inside this
        // fragment's container and lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Offline, navigation is posted to the main looper and runs after this callback
                // returns; nothing is replaced.
                if(getContext()!= null && !UiHelper.isNetworkConnected(getContext())) {
                    new Handler().post(() -> navController.navigate(R.id.dst_fragment_offline));
                    return;
                }
                Bundle args = new Bundle();
                args.putBoolean(RecentTransactionsFragment.ARG_FROM_KHAATA_LOAN, fromKhaataLoan);
                // The BBPC wallet's row gets history type 1 and hides the wallet balance; every
                // other row gets type 0.
                if(i == walletsViewModel.indexOfBbpcWallet()){
                    args.putInt(RecentTransactionsFragment.ARG_HISTORY_TYPE,1);
                    args.putBoolean(RecentTransactionsFragment.ARG_WALLET_BALANCE_VISIBLE,false);
                }else {
                    args.putInt(RecentTransactionsFragment.ARG_HISTORY_TYPE,0);
                }
                if(fromKhaataLoan){
                    // The last row in loan mode sets walletId to "09", builds the fragment from
                    // loanDetail and returns before the duplicate check, so it always replaces the
                    // current fragment.
                    if(i == adapterView.getCount()-1){
                        walletId = "09";
                        args.putParcelable(SubWalletHistoryActivity.ARG_LOAN_DETAIL, loanDetail);
                        WalletItem walletItem = walletsViewModel.findWallet("09");
                        host.setTitleText(walletItem.getName());
                        fragmentManager.beginTransaction().replace(R.id.sub_fragment_container_fragment_sub_wallet_history,
                                RecentTransactionsFragment.newInstance(loanDetail, true),RecentTransactionsFragment.TAG).commit();
                        return;
                    }
                }
                // Skips the replacement when a transactions fragment already exists for this same
                // wallet code, so the setSelection calls from onResume and from list emissions do
                // not reload it.
                if(!TextUtils.isEmpty(walletId) && fragmentManager.findFragmentByTag(RecentTransactionsFragment.TAG) != null && walletId.equals(walletsViewModel.getWallets().getValue().get(i).getWalletCode())){
                    return;
                }
                walletId = walletsViewModel.getWallets().getValue().get(i).getWalletCode();
                host.setTitleText(walletsViewModel.getWallets().getValue().get(i).getName());
                RecentTransactionsFragment fragment = RecentTransactionsFragment.newInstance(walletsViewModel.getWallets().getValue().get(i), true);
                // The args are merged into the new instance's own arguments after newInstance, so
                // the flags here override any same-named keys it set.
                fragment.getArguments().putAll(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.sub_fragment_container_fragment_sub_wallet_history,
                                fragment,RecentTransactionsFragment.TAG)
                        .commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Loading starts only after the observer and the selection listener are installed, so the
        // first list can drive a selection.
        walletsViewModel.loadWallets((MessageCallback) null, (String) null, (WalletsViewModel.WalletsLoadListener) null);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(host!=null){
            // The host is put into loading state on every resume, before the network check.
            host.setLoading(true);
        }
        if(getContext()!= null && !UiHelper.isNetworkConnected(getContext())) {
            new Handler().post(() -> navController.navigate(R.id.dst_fragment_offline));
            return;
        }
        if(!fromKhaataLoan) {
            // Re-selects the stored wallet on resume; the duplicate check in onItemSelected stops
            // this from reloading an unchanged wallet.
            spinner.setSelection(walletsViewModel.getWalletPosition(walletId));
        }
    }
    @Override
    public void onOpened(Spinner spinner) {
        // Dims the overlay behind the open dropdown; onClosed makes it transparent again.
        rootView.findViewById(R.id.transparent_view_fragment_sub_wallet_history)
                .setBackgroundColor(getResources().getColor(R.color.transparent_background_black));
    }
    @Override
    public void onClosed(Spinner spinner) {
        rootView.findViewById(R.id.transparent_view_fragment_sub_wallet_history).setBackgroundColor(Color.TRANSPARENT);
    }

}
