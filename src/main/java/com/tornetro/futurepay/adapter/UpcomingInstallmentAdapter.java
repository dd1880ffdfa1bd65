/*
 * Renders a campaign's upcoming cashback installments as a vertical timeline. Each row shows the
 * amount, credit date and expiry date, and connector lines link neighbouring rows. The list begins
 * empty and is replaced through setInstallments whenever the owning campaign card is bound.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import prepaid.getcashback.CashbackProto.CashbackResponse.UpcomingInstallment;

import java.util.ArrayList;
import java.util.List;

public class UpcomingInstallmentAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<UpcomingInstallment> installments;

    public UpcomingInstallmentAdapter(Context context) {
        this.context = context;
        // Empty until setInstallments is called, so no rows show before then.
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
        bindInstallment((UpcomingInstallmentViewHolder) holder, position);
    }

    public void bindInstallment(UpcomingInstallmentViewHolder holder, int position) {
        UpcomingInstallment installment = installments.get(position);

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

        // Amount and dates are formatted into their string resources as returned by the
        // installment.
        holder.amountText.setText(context.getString(R.string.rupees_cashback_2f, installment.getAmount()));
        holder.creditDateText.setText(context.getString(R.string.credit_date_n_zz, installment.getCreditDate()));
        holder.expiryDateText.setText(context.getString(R.string.expiry_date_n_zz, installment.getExpiryDate()));
    }

    public void setInstallments(List<UpcomingInstallment> installments) {
        // Stored as given; it must be non-null since getItemCount calls size on it.
        this.installments = installments;
        notifyDataSetChanged();
    }

    public UpcomingInstallmentViewHolder createInstallmentViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as UnusedInstallmentAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_upcoming_cashback_installement, parent, false);
        return new UpcomingInstallmentViewHolder(view);
    }

    class UpcomingInstallmentViewHolder extends RecyclerView.ViewHolder {

        private final View topLine, bottomLine;
        private final TextView amountText;
        private final TextView creditDateText;
        private final TextView expiryDateText;

        UpcomingInstallmentViewHolder(View view) {
            super(view);
            topLine = view.findViewById(R.id.lineTop);
            bottomLine = view.findViewById(R.id.lineBottom);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            creditDateText = (TextView) view.findViewById(R.id.tv_credit_date);
            expiryDateText = (TextView) view.findViewById(R.id.tv_expiry_date);
        }
    }
}
