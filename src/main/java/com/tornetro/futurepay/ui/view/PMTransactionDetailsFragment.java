/*
 * Shows one price-match transaction passed in the arguments: its fields are bound when the view is
 * created, and the status icon, texts and visible sections depend on the description, compared
 * ignoring case with lowerprice, bestprice or pending. Only for lowerprice does onResume ask this
 * fragment's own view model for the item breakup, keyed by the transaction's type. The observed
 * result fills the breakup list and its summed total, and a toggle button hides or shows that
 * breakup.
 */
package com.tornetro.futurepay.ui.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.PriceBreakupAdapter;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.PMHistoryTransItem;
import com.tornetro.futurepay.ui.viewmodel.PMTransactionDetailsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse.PriceBreakupItem;

import java.util.ArrayList;
import java.util.List;

public class PMTransactionDetailsFragment extends Fragment implements MessageCallback {

    /**
     * Read from the pm_transaction_data argument; null leaves the screen unbound and skips the
     * breakup load.
     */
    private PMHistoryTransItem transaction;
    private ImageView statusIcon;
    private TextView amountText;
    private TextView refundedText;
    private TextView billNoText;
    private TextView billDateText;
    private TextView descText;
    private TextView lowerPriceItemsText;
    private TextView transBillDateText;
    private TextView storeText;
    private TextView congratsText;
    private ImageButton breakupToggle;
    private RecyclerView breakupList;
    private ViewGroup totalRefundedGroup;
    private ViewGroup breakupGroup;
    private ViewGroup rootBreakupGroup;
    private PMTransactionDetailsViewModel viewModel;
    /**
     * Tested and then flipped on every toggle tap; see toggleBreakup.
     */
    private boolean breakupExpanded = false;
    private ProgressDialog progressDialog;

    /**
     * Logs a tracking event with bill number, date, status as the store visited and the refunded
     * amount, then fills the texts. The status value is also what the store field shows. A
     * description other than the three known values leaves the icon and optional sections as the
     * layout defines them.
     */
    private void bindTransaction() {

        if(transaction!=null) {

            float refunded = transaction.getAmount();
            PayloadBuilder payloadBuilder = new PayloadBuilder()
                    .putAttrString("fp_bill_no", transaction.getTransactionId())
                    .putAttrString("fp_bill_date", transaction.getDate())
                    .putAttrString("fp_store_visited", transaction.getStatus())
                    .putAttrFloat("fp_refunded_amount", refunded);

            MoEngageTracker.trackEvent(getContext(), "fp_pricematch_transaction_detail_check_initiated_click", payloadBuilder);

            billDateText.setText(transaction.getDate());
            transBillDateText.setText(transaction.getDate());
            billNoText.setText(transaction.getTransactionId());
            storeText.setText(transaction.getStatus());


            String dest = transaction.getDescription();

            if (dest.equalsIgnoreCase("lowerprice")) {
                Glide.with(getContext()).load(getString(R.string.static_content, "lower_price.png")).into(statusIcon);
                // The formatted amount goes into the rupees_zz string; the headline adds a "+ "
                // prefix while the refunded row shows it plain.
                String amountString = getString(R.string.rupees_zz, UiHelper.formatNumber(transaction.getAmount()));
                amountText.setText("+ " + amountString);
                refundedText.setText(amountString);
                // Only lowerprice reveals the refunded total and breakup sections, matching
                // onResume, which loads the breakup only in that case.
                totalRefundedGroup.setVisibility(View.VISIBLE);
                breakupGroup.setVisibility(View.VISIBLE);
                descText.setText(R.string.lower_trans_det_pm);
            } else  if (dest.equalsIgnoreCase("bestprice")) {
                Glide.with(getContext()).load(getString(R.string.static_content, "best_price.png")).into(statusIcon);
                // bestprice shows the congratulations text but no amounts.
                congratsText.setVisibility(View.VISIBLE);
                descText.setText(R.string.best_trans_det_pm);
            } else if (dest.equalsIgnoreCase("pending")) {
                // pending only sets the icon.
                Glide.with(getContext()).load(getString(R.string.static_content, "pending_price.png")).into(statusIcon);
            }
        }
    }

    /**
     * The flag is tested before it flips: the first tap, with breakupExpanded false, hides the
     * group and list and shows the down arrow, then sets the flag true so the next tap shows them
     * again with the up arrow.
     */
    private void toggleBreakup(View v) {
        if (!breakupExpanded) {
            rootBreakupGroup.setVisibility(View.GONE);
            breakupList.setVisibility(View.GONE);
            breakupToggle.setImageResource(R.drawable.blue_arrow_down_pm);
        } else {
            rootBreakupGroup.setVisibility(View.VISIBLE);
            breakupList.setVisibility(View.VISIBLE);
            breakupToggle.setImageResource(R.drawable.pm_trans_det_arrow_blue_up);
        }
        breakupExpanded = !breakupExpanded;
    }

    /**
     * Replaces the adapter's rows and sums each item's amount as a float: amounts 20.5 and 9.5
     * show formatNumber(30.0), and an empty list shows the formatted 0.
     */
    private void showBreakup(PriceBreakupAdapter adapter, List<PriceBreakupItem> list) {
        adapter.setItems(list);
        float totalRefunded = 0f;
        for (PriceBreakupItem item : list) {
            totalRefunded += item.getAmount();
        }
        lowerPriceItemsText.setText(UiHelper.formatNumber(totalRefunded));
    }

    @Override
    public void showMessage(String s) {
        if (getView() != null) {
            Snackbar.make(getView(), s, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void setBusy(boolean b) {
        if (b) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            transaction = getArguments().getParcelable("pm_transaction_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pmtransaction_details, container, false);
        // Scoped to this fragment, so the breakup data lasts only as long as this fragment does.
        viewModel = ViewModelProviders.of(this).get(PMTransactionDetailsViewModel.class);
        progressDialog = UiHelper.createProgressDialog(getContext());
        statusIcon = view.findViewById(R.id.iv_trans_status_fragment_pmtransaction_details);
        amountText = view.findViewById(R.id.tv_trans_amount_fragment_pmtransaction_details);
        refundedText = view.findViewById(R.id.tv_refunded_amount_fragment_pmtransaction_details);
        billNoText = view.findViewById(R.id.tv_bill_no_fragment_pmtransaction_details);
        billDateText = view.findViewById(R.id.tv_bill_date_fragment_pmtransaction_details);
        descText = view.findViewById(R.id.tv_trans_desc_fragment_pmtransaction_details);
        lowerPriceItemsText = view.findViewById(R.id.tv_lower_price_items_fragment_pmtransaction_details);
        transBillDateText = view.findViewById(R.id.tv_trans_bill_date_fragment_pmtransaction_details);
        storeText = view.findViewById(R.id.tv_store_fragment_pmtransaction_details);
        congratsText = view.findViewById(R.id.tv_congrats_fragment_pmtransaction_details);
        breakupToggle = view.findViewById(R.id.ibtn_detailed_breakup_fragment_pmtransaction_details);
        breakupList = view.findViewById(R.id.rv_detailed_breakup_fragment_pmtransaction_details);
        totalRefundedGroup = view.findViewById(R.id.vg_total_refunded_price_items_fragment_pmtransaction_details);
        breakupGroup = view.findViewById(R.id.vg_detailed_breakup_fragment_pmtransaction_details);
        rootBreakupGroup = view.findViewById(R.id.vg_root_item_pm_detailed_break_up);
        // Binding runs every time the view is created, so the tracking event fires again when the
        // view is rebuilt.
        bindTransaction();
        PriceBreakupAdapter adapter = new PriceBreakupAdapter(getContext(), new ArrayList<>());
        breakupList.setAdapter(adapter);
        breakupList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each emission redraws the breakup and its total while this view exists.
        viewModel.getTransactionDetails().observe(getViewLifecycleOwner(), list -> showBreakup(adapter, list));

        breakupToggle.setOnClickListener(this::toggleBreakup);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested in onResume, so the breakup is loaded again each time the screen resumes.
        if(transaction!=null && transaction.getDescription().equalsIgnoreCase("lowerprice")) {
            viewModel.loadTransactionDetails(this, transaction.getType());
        }
    }
}
