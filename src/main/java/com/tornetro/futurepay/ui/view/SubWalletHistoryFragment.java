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
import com.tornetro.futurepay.adapters.WalletSpinnerAdapter;
import com.tornetro.futurepay.customes.CustomSpinner;
import com.tornetro.futurepay.interfaces.ListCallbacks;
import com.tornetro.futurepay.interfaces.LoadingView;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.KhaataLoanDetailItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.viewmodel.HistoryViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.UiHelper;

import java.util.Collections;

/**
 * Wallet spinner that swaps a WalletHistoryFragment into the child container for each selected
 * row.
 */
public class SubWalletHistoryFragment extends Fragment implements CustomSpinner.OnSpinnerEventsListener {

    private HistoryViewModel historyViewModel;
    String walletId;
    KhaataLoanDetailItem loanDetail;
    boolean fromKhaataLoan = false;
    WalletsViewModel walletsViewModel;
    private CustomSpinner spinner;
    View transparentView;
    private ListCallbacks host;
    private View rootView;
    private NavController navController;
    public void loadHistory() {
        if(!fromKhaataLoan) {
            walletsViewModel.fetchWallets((LoadingView) null, (String) null, (WalletsViewModel.OnWalletsSaved) null);
            walletsViewModel.getSpinnerWallets().observe(this,wallets->{
                new WalletSpinnerAdapter(getContext(),wallets).notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof ListCallbacks){
            host = (ListCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so walletId and loanDetail may stay null.
        if(getArguments()!=null){
            walletId = getArguments().getString("wallet_id");
            if(getArguments().containsKey("khaata_loan_detail")){
                loanDetail = getArguments().getParcelable("khaata_loan_detail");
            }
        }
        historyViewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        walletsViewModel = ViewModelProviders.of(this,new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()))).get(WalletsViewModel.class);
        navController = NavHostFragment.findNavController(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sub_wallet_history, container, false);
        spinner = rootView.findViewById(R.id.spinner_fragment_sub_wallet_history);
        spinner.setSpinnerEventsListener(this);
        // The spinner is rebuilt from the sorted wallets on every emission, and the selection is
        // restored to walletId.
        walletsViewModel.getSpinnerWallets().observe(this,wallets->{
            Collections.sort(wallets);
            WalletSpinnerAdapter adapter = new WalletSpinnerAdapter(getContext(),wallets);
            if(fromKhaataLoan){
                adapter.setLoanDetail(loanDetail);
            }
            spinner.setAdapter(adapter);
            int position = walletsViewModel.indexOfWallet(walletId);
            if(fromKhaataLoan){
                // In loan mode, wallet "09" selects the row one past the last wallet, the row that
                // onItemSelected treats as the loan.
                if(walletId.equals("09")) {
                    position = walletsViewModel.getSpinnerWallets().getValue().size();
                }
            }
            spinner.setSelection(position);
        });

        FragmentManager fragmentManager = getChildFragmentManager();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Offline selection posts navigation to the offline screen instead of navigating
                // inside the spinner callback.
                if(getContext()!= null && !UiHelper.isNetworkConnected(getContext())) {
                    new Handler().post(() -> navController.navigate(R.id.dst_fragment_offline));
                    return;
                }
                Bundle args = new Bundle();
                args.putBoolean(WalletHistoryFragment.ARG_FROM_KHAATA_LOAN, fromKhaataLoan);
                // The BBPC wallet row gets history type 1 with the balance hidden. Every other row
                // gets type 0.
                if(i == walletsViewModel.indexOfBbpcWallet()){
                    args.putInt(WalletHistoryFragment.ARG_HISTORY_TYPE,1);
                    args.putBoolean(WalletHistoryFragment.ARG_WALLET_BALANCE_VISIBLE,false);
                }else {
                    args.putInt(WalletHistoryFragment.ARG_HISTORY_TYPE,0);
                }
                if(fromKhaataLoan){
                    if(i == adapterView.getCount()-1){
                        walletId = "09";
                        args.putParcelable(SubWalletHistoryActivity.ARG_LOAN_DETAIL, loanDetail);
                        WalletItem walletItem = walletsViewModel.findWallet("09");
                        host.setTitle(walletItem.getWalletName());
                        fragmentManager.beginTransaction().replace(R.id.sub_fragment_container_fragment_sub_wallet_history,
                                WalletHistoryFragment.getInstance(walletId, loanDetail),WalletHistoryFragment.TAG).commit();
                        return;
                    }
                }
                // Reselecting the wallet already shown does nothing, so the selection set again in
                // onResume does not recreate the history.
                if(!TextUtils.isEmpty(walletId) && walletId.equals(walletsViewModel.getSpinnerWallets().getValue().get(i).getWalletId())){
                    return;
                }
                walletId = walletsViewModel.getSpinnerWallets().getValue().get(i).getWalletId();
                host.setTitle(walletsViewModel.getSpinnerWallets().getValue().get(i).getWalletName());
                WalletHistoryFragment fragment = WalletHistoryFragment.getInstance(walletId, true);
                fragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.sub_fragment_container_fragment_sub_wallet_history,
                                fragment,WalletHistoryFragment.TAG)
                        .commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This first fetch fills the spinner through the observer above.
        walletsViewModel.fetchWallets((LoadingView) null, (String) null, (WalletsViewModel.OnWalletsLoaded) null);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(host!=null){
            host.setActionBarVisible(true);
        }
        // When offline, it goes to the offline screen and skips restoring the selection.
        if(getContext()!= null && !UiHelper.isNetworkConnected(getContext())) {
            new Handler().post(() -> navController.navigate(R.id.dst_fragment_offline));
            return;
        }
        if(!fromKhaataLoan) {
            spinner.setSelection(walletsViewModel.indexOfWallet(walletId));
        }
    }
    @Override
    public void onSpinnerOpened(Spinner spinner) {
        rootView.findViewById(R.id.transparent_view_fragment_sub_wallet_history)
                .setBackgroundColor(getResources().getColor(R.color.transparent_background_black));
    }
    @Override
    public void onSpinnerClosed(Spinner spinner) {
        rootView.findViewById(R.id.transparent_view_fragment_sub_wallet_history).setBackgroundColor(Color.TRANSPARENT);
    }

}
