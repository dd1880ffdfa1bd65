/*
 * Shows one sub-wallet's cashback entries in a swipe-to-refresh list, backed by a view model
 * scoped to this fragment. newInstance stores the sub-wallet id in the arguments, and onCreate
 * reads it back. onCreateView wires the views, adapter and view model and then calls
 * loadCashbacks. loadCashbacks asks for the last year of data and observes the view model's item
 * list, and showCashbacks renders each result as the list or as an empty state. A swipe sets the
 * refreshing flag and repeats the load. setBusy shows a progress dialog, auto-dismissed after 3
 * seconds on a handler that onDestroyView clears.
 */
package com.tornetro.futurepay.ui.view.cashback;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.UpcomingCashbackAdapter;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.ui.viewmodel.CashbackDetailsViewModel;
import com.tornetro.futurepay.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UnusedCashbackFragment extends FPLoadingFragment
{
    /**
     * Read from the arguments in onCreate and sent with every load request. Stays null if the
     * fragment was created without arguments.
     */
    private String subWalletId;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ImageView emptyImage;
    private UpcomingCashbackAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by a swipe refresh so that showCashbacks stops the refresh spinner when the next result
     * arrives.
     */
    private boolean refreshing = false;
    private ProgressDialog progressDialog2;
    /**
     * Records that setBusy showed the dialog, so dismissal is only attempted after a show.
     */
    private boolean loadingShown;
    /**
     * Kept as a field so that onDestroyView can cancel the pending auto-dismiss posts. It is bound
     * to the looper of the thread that constructs the fragment.
     */
    private final Handler dismissHandler = new Handler();

    private CashbackDetailsViewModel viewModel;

    public UnusedCashbackFragment()
    {

    }

    /**
     * Puts the id in the arguments bundle under "sub_wallet_id", the key onCreate reads. Arguments
     * are restored when the system re-creates the fragment, which constructor parameters would not
     * be.
     */
    public static UnusedCashbackFragment newInstance(String subWalletId)
    {
        Bundle args = new Bundle();
        args.putString("sub_wallet_id", subWalletId);
        UnusedCashbackFragment fragment = new UnusedCashbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a range from the same day one year ago up to today, formatted as day/month/year with
     * English digits. For day D of month M in year Y, the range is D/M/(Y-1) to D/M/Y. On 29
     * February the lenient Calendar rolls the start to 1 March of the previous year.
     */
    private void fetchCashbacks()
    {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, calendar1.get(Calendar.YEAR) - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String dateStart = sdf.format(calendar2.getTime());
        String dateTo = sdf.format(calendar1.getTime());
        // Nothing is returned here. Results reach showCashbacks through the item list observed in
        // loadCashbacks.
        viewModel.loadCashbackDetails(null, subWalletId, dateStart, dateTo);
    }

    /**
     * Gives the list to the adapter, hides the initial progress bar and stops the swipe spinner if
     * a refresh asked for one. It then switches between the recycler and the empty-state text and
     * image.
     */
    private void showCashbacks(List cashbackList)
    {
        adapter.setCampaigns(cashbackList);
        progressBar.setVisibility(View.GONE);
        if(refreshing)
            refreshLayout.setRefreshing(false);
        // A null list and an empty list both show the empty state.
        if(cashbackList == null || cashbackList.size() <= 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        }

    }

    /**
     * Touch listener for the recycler. It asks every ancestor not to intercept the current
     * gesture, then feeds the event to the view's own handler. It returns true so the event counts
     * as consumed.
     */
    private static boolean forwardTouch(View v, MotionEvent event)
    {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        v.onTouchEvent(event);
        return true;
    }

    /**
     * Starts the fetch, then binds showCashbacks to the view model's item list. The binding is
     * tied to this fragment's lifecycle, so updates are delivered only while the fragment is
     * active.
     */
    private void loadCashbacks()
    {
        fetchCashbacks();
        viewModel.getCashbackItems().observe(this, this::showCashbacks);
    }

    @Override
    public void showMessage(String message)
    {
        // A Snackbar needs a view to anchor to, so messages are dropped once the view is gone.
        if(getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setBusy(boolean busy)
    {
        // A busy call shows the dialog and schedules a dismissal after 3000 ms, so the dialog
        // closes even if no non-busy call follows. A non-busy call dismisses it at once if it was
        // shown. progressDialog2 is created in onCreateView, so this must not run before that.
        if(busy)
        {
            progressDialog2.show();
            loadingShown = true;
            dismissHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(loadingShown) progressDialog2.dismiss();
                }
            }, 3000);
        }

        else if(loadingShown) progressDialog2.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            subWalletId = getArguments().getString("sub_wallet_id");
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cancels any pending auto-dismiss so that the runnable does not reach the dialog after
        // the view is torn down.
        dismissHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unused_cashbacks, container, false);
        refreshLayout = view.findViewById(R.id.cashback_details_refresh);
        recyclerView = view.findViewById(R.id.rv_fragment_cashback_details);
        emptyText = view.findViewById(R.id.tv_empty_rv);
        emptyImage = view.findViewById(R.id.iv_empty_rv);
        progressBar = view.findViewById(R.id.pb_unused_cashback);
        // Scoped to this fragment, so the view model and its loaded data survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(CashbackDetailsViewModel.class);
        // The adapter starts empty, and showCashbacks replaces its contents with each result.
        adapter = new UpcomingCashbackAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressDialog2 = UiHelper.createProgressDialog(getContext());
        // Loading starts as soon as the views exist. The progress bar stays visible until the
        // first result arrives.
        loadCashbacks();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshing = true;
                loadCashbacks();
            }
        });

        recyclerView.setOnTouchListener((v, event) -> forwardTouch(v, event));

        return view;
    }
}
