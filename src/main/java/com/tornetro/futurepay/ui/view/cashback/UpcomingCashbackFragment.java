/*
 * Shows one sub-wallet's cashback entries in a swipe-to-refresh list, loaded through a view model
 * scoped to this fragment. newInstance stores the sub-wallet id in the arguments, and onCreate
 * reads it back. onCreateView wires the views and the adapter, then calls loadCashbacks.
 * loadCashbacks requests data by sub-wallet id and observes the view model's detail list, which
 * showCashbacks renders. The empty state includes a tappable text that navigates home. A swipe
 * repeats the load. setBusy shows a progress dialog that dismisses itself after 3 seconds.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.UnusedCashbackAdapter;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.ui.viewmodel.CashbackDetailsViewModel;
import com.tornetro.futurepay.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UpcomingCashbackFragment extends FPLoadingFragment
{
    /**
     * Read from the arguments in onCreate and passed to the view model on every load. It is null
     * if the fragment has no arguments.
     */
    private String subWalletId;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private TextView emptyActionText;
    private ImageView emptyImage;
    private UnusedCashbackAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by onRefreshRequested so that showCashbacks stops the swipe spinner when data arrives.
     */
    private boolean refreshing = false;
    private ProgressDialog progressDialog3;
    /**
     * Records that setBusy showed progressDialog3, so dismissal is only attempted after a show.
     */
    private boolean loadingShown;

    private CashbackDetailsViewModel viewModel;

    public UpcomingCashbackFragment()
    {

    }

    /**
     * Stores the id under "sub_wallet_id", the key onCreate reads. Arguments are restored when the
     * system re-creates the fragment.
     */
    public static UpcomingCashbackFragment newInstance(String subWalletId)
    {
        Bundle args = new Bundle();
        args.putString("sub_wallet_id", subWalletId);
        UpcomingCashbackFragment fragment = new UpcomingCashbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The request sent to the view model carries only the sub-wallet id. Results arrive through
     * getDetailItems, which loadCashbacks observes.
     */
    private void fetchCashbacks()
    {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, calendar1.get(Calendar.YEAR) - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String dateStart = sdf.format(calendar2.getTime());
        String dateTo = sdf.format(calendar1.getTime());
        viewModel.loadCashback(null, subWalletId);
    }

    /**
     * Hides the progress bar, hands the list to the adapter and stops a pending swipe spinner. A
     * null or empty list shows the empty text, the offers link and the image. A non-empty list
     * shows the recycler and hides those three.
     */
    private void showCashbacks(List cashbackList)
    {
       progressBar.setVisibility(View.GONE);
       adapter.setCampaigns(cashbackList);

        if(refreshing)
            refreshLayout.setRefreshing(false);
        if(cashbackList == null || cashbackList.size() <= 0)
        {
            emptyText.setVisibility(View.VISIBLE);
            emptyActionText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyActionText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * Touch listener for the recycler. It stops every ancestor from intercepting the gesture and
     * passes the event to the recycler's own handler. It returns true so the event counts as
     * consumed.
     */
    private static boolean forwardTouch(View v, MotionEvent event)
    {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        v.onTouchEvent(event);
        return true;
    }

    /**
     * Starts the fetch, then binds showCashbacks to the detail list for as long as this fragment's
     * lifecycle is active.
     */
    private void loadCashbacks()
    {
        fetchCashbacks();
        viewModel.getDetailItems().observe(this, this::showCashbacks);
    }

    private void onRefreshRequested()
    {
        refreshing = true;
        loadCashbacks();
    }

    /**
     * Casts the host activity to AppCompatActivity. A host of any other type throws a
     * ClassCastException here.
     */
    private void openOffers(View v)
    {
        UiHelper.navigateHome((AppCompatActivity)getActivity());
    }

    @Override
    public void showMessage(String message)
    {
        // Messages are dropped when there is no view to anchor the Snackbar to.
        if(getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setBusy(boolean busy)
    {
        // A busy call shows the dialog and posts a dismissal 3000 ms later on a new handler for
        // the current thread. A non-busy call dismisses the dialog at once if it was shown.
        // progressDialog3 exists only after onCreateView.
        if(busy)
        {
            progressDialog3.show();
            loadingShown = true;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(loadingShown) progressDialog3.dismiss();
                }
            }, 3000);
        }

        else if(loadingShown) progressDialog3.dismiss();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upcoming_cashbacks, container, false);
        refreshLayout = view.findViewById(R.id.cashback_details_refresh);
        recyclerView = view.findViewById(R.id.rv_fragment_cashback_details);
        emptyText = view.findViewById(R.id.tv_empty_rv);
        emptyActionText = view.findViewById(R.id.tv_view_offer_empty_rv);
        emptyImage = view.findViewById(R.id.iv_empty_rv);
        progressBar = view.findViewById(R.id.pb_upcoming_cashbacks);
        // Scoped to this fragment, so the view model and its data outlive configuration changes.
        viewModel = ViewModelProviders.of(this).get(CashbackDetailsViewModel.class);
        adapter = new UnusedCashbackAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressDialog3 = UiHelper.createProgressDialog(getContext());
        // The first load runs immediately. The progress bar stays up until showCashbacks hides it.
        loadCashbacks();

        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());

        recyclerView.setOnTouchListener((v, event) -> forwardTouch(v, event));

        // The offers link is only visible in the empty state, so it can only be tapped when there
        // are no entries.
        emptyActionText.setOnClickListener((v) -> openOffers(v));

        return view;
    }
}
