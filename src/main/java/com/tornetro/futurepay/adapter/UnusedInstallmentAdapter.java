/*
 * Renders a campaign's unused cashback installments as a vertical timeline. Each row shows the
 * amount, credit date and expiry date, with connector lines above and below that depend on the
 * row's place in the list. The list starts empty and is replaced through setInstallments, which
 * the owning campaign holder calls on each bind.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.UnusedInstallment;

import java.util.ArrayList;
import java.util.List;

public class UnusedInstallmentAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<UnusedInstallment> installments;

    public UnusedInstallmentAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount is 0 until setInstallments is called.
        installments = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return installments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInstallmentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInstallment((UnusedInstallmentViewHolder) holder, position);
    }

    public void bindInstallment(UnusedInstallmentViewHolder holder, int position) {
        UnusedInstallment installment = installments.get(position);

        // Connector lines: none above the first and none below the last installment
        if(installments.size() != 1) {
            if(position == 0) {
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else if(position == installments.size() - 1) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }


        // The amount fills rupees_cashback_2f, and the credit and expiry dates go as returned into
        // their own format strings.
        holder.amountText.setText(context.getString(R.string.rupees_cashback_2f, installment.getAmount()));
        holder.creditDateText.setText(context.getString(R.string.credit_date_n_zz, installment.getCreditDate()));
        holder.expiryDateText.setText(context.getString(R.string.expiry_date_n_zz, installment.getExpiryDate()));
    }

    public void setInstallments(List<UnusedInstallment> installments) {
        // Stored as given; it must be non-null because getItemCount calls size on it.
        this.installments = installments;
        notifyDataSetChanged();
    }

    public UnusedInstallmentViewHolder createInstallmentViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as UpcomingInstallmentAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_upcoming_cashback_installement, parent, false);
        return new UnusedInstallmentAdapter.UnusedInstallmentViewHolder(view);
    }

    /**
     * Caches the row's views so that each bind skips findViewById lookups.
     */
    class UnusedInstallmentViewHolder extends RecyclerView.ViewHolder {

        private final View topLine, bottomLine;
        private final TextView amountText;
        private final TextView creditDateText;
        private final TextView expiryDateText;

        UnusedInstallmentViewHolder(View view) {
            super(view);
            topLine = view.findViewById(R.id.lineTop);
            bottomLine = view.findViewById(R.id.lineBottom);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            creditDateText = (TextView) view.findViewById(R.id.tv_credit_date);
            expiryDateText = (TextView) view.findViewById(R.id.tv_expiry_date);
        }
    }
}
