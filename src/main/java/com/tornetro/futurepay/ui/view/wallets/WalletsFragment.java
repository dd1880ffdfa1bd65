/*
 * Shows the customer's wallets in a list backed by the activity-scoped WalletsViewModel. Each
 * emission of the wallets LiveData goes to bindWallets, which fills the adapter and asks the view
 * model to load the items of each wallet in turn. Those items come back through the walletItems
 * LiveData into setWalletItems. setWalletItems files them in a position-keyed map that is pushed
 * whole to the adapter, and the shared currentPosition field links the two steps. On every resume
 * the fragment reloads and refreshes wallets when a network is available, or navigates to the
 * offline screen otherwise. Tapping a wallet sends two tracking events and navigates to the
 * sub-wallets screen with that wallet in the arguments.
 */
package com.tornetro.futurepay.ui.view.wallets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.WalletAdapter;
import com.tornetro.futurepay.customes.FPBaseLoadingBottomNavFragment;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletsFragment extends FPBaseLoadingBottomNavFragment implements WalletAdapter.WalletClickListener, MessageCallback, WalletsContract.WalletsView {
    /**
     * This field and walletsCallbacks are set only in onAttach, and only when the host context
     * implements the matching interface; otherwise they stay null.
     */
    private FlagCallback adapterListener;
    private ProgressCallback walletsCallbacks;
    private WalletAdapter adapter;
    private ProgressBar progressBar;
    private List<WalletItem> walletItems;
    /**
     * Maps a list position to the wallet items loaded for it. The whole map is handed to the
     * adapter after every update, so entries build up for the life of this fragment instance.
     */
    private HashMap<Integer, List<WalletItem>> itemsByPosition = new HashMap<>();
    private WalletsViewModel viewModel;
    private NavController navController;
    private WalletsPresenter presenter;

    /**
     * Files each walletItems emission under whatever value currentPosition holds when it arrives,
     * replacing any earlier list under that key.
     */
    private void setWalletItems(List<WalletItem> walletItems) {
        this.walletItems = walletItems;
        itemsByPosition.put(currentPosition, this.walletItems);
        adapter.setGroupedItems(itemsByPosition);
    }

    /**
     * Null or empty emissions return at once, which leaves the progress bar visible.
     */
    private void bindWallets(List<WalletItem> wallets) {
        if (wallets == null || wallets.size() == 0)
            return;

        progressBar.setVisibility(View.GONE);
        adapter.setItems(wallets);
        // The loop is bounded by the adapter's count, which was just set from wallets.
        // currentPosition mirrors the loop index so that setWalletItems can key the results.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            currentPosition = i;
            WalletItem item = wallets.get(i);
            if (wallets == null) {
                return;
            }

            // Swaps in the view model's own record for this wallet id. A failed lookup returns
            // from the whole method, so wallets after it get no item load.
            item = viewModel.findWallet(item.getWalletId());
            if (item == null)
                return;

            // The loaded items are not returned here; they reach this fragment through the
            // walletItems observer registered in onCreateView.
            viewModel.loadWalletItems(item);

        }
    }

    /**
     * Written by bindWallets and read by setWalletItems; with three wallets it holds 2 once the
     * loop finishes.
     */
    int currentPosition = 0;
    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        WalletItem item = null;
        // The wallet is put in the bundle under "wallet" only when the clicked view's tag is a
        // WalletItem.
        if (view.getTag() instanceof WalletItem) {
            item = (WalletItem) view.getTag();
        }
        if (item != null) {
            bundle.putParcelable("wallet", item);
        }

        // Both events carry the same wallet id and are sent before navigation.
        MoEngageTracker.trackEvent(
                FPApplication.getInstance(),
                "fp_wallet_format_selected_click",
                new PayloadBuilder().putAttrString("fp_format_wallet_id", item.getWalletId()));
        MoEngageTracker.trackEvent(
                FPApplication.getInstance(),
                "fp_format_wallet_selection_initiated_click",
                new PayloadBuilder().putAttrString("fp_format_wallet_id", item.getWalletId()));

        navController.navigate(R.id.dst_sub_wallets_activity, bundle);
    }

    public void showSnackbar(String message) {
        if (getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
    }

    @Override
    public void setBusy(boolean busy) {
        //  no-op
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgressCallback)
            walletsCallbacks = (ProgressCallback) context;

        if (context instanceof FlagCallback)
            adapterListener = (FlagCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallets, container, false);
        // The view model is scoped to the activity, so WalletPriorityFragment, which requests it
        // the same way, shares this instance and its loaded wallets when hosted by the same
        // activity.
        ViewModelDbFactory factory = new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()));
        viewModel = ViewModelProviders.of(getActivity(), factory).get(WalletsViewModel.class);

        navController = NavHostFragment.findNavController(this);
        RecyclerView recList = view.findViewById(R.id.rv_wallets_fragment_wallets);
        progressBar = view.findViewById(R.id.pb_load);
        // The presenter reads the customer details as soon as it is built, so the stored details
        // must be present at this point.
        presenter = new WalletsPresenter(this, CustomerPrefs.getCustomerDetails(getContext()));

        // Starts empty; bindWallets fills it once wallets are emitted.
        adapter = new WalletAdapter(getContext(),
                new ArrayList<>(), new IsLoyaltyLinked(false), false);
        recList.setAdapter(adapter);
        recList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both observers are bound to the view lifecycle, so they detach when the view is
        // destroyed. The adapter is created first so bindWallets and setWalletItems always find
        // it.
        viewModel.getWallets().observe(getViewLifecycleOwner(), wallets -> bindWallets(wallets));
        viewModel.getWalletItems().observe(getViewLifecycleOwner(), walletItems -> setWalletItems(walletItems));

        adapter.setClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting runs the work after onResume returns. The fragment may be detached by then,
        // hence the context check.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            private void navigateOffline() {
                navController.navigate(R.id.dst_fragment_offline);
            }

            @Override
            public void run() {
                if(getContext() == null) {
                    return;
                }

                if (viewModel != null) {
                    if (UiHelper.isNetworkConnected(getContext())) {
                        // Both calls report their messages back to this fragment as its
                        // MessageCallback.
                        viewModel.loadWallets(WalletsFragment.this, null, null);
                        viewModel.refreshWallets(WalletsFragment.this, null);
                    } else if (getContext() != null) {
                        // Navigation to the offline screen is queued one more turn on the same
                        // main-thread looper.
                        new Handler().post(() -> navigateOffline());
                    }
                }
            }
        });
    }
}
