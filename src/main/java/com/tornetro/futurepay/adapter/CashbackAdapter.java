/*
 * Lists the cashback entries of a transaction, one row per TransactionDetailsProto.CashbackItem,
 * showing "offer name - offer detail" and the cashback value. onCreateViewHolder builds every row
 * as a CashbackViewHolder from row_cashback_details, so onBindViewHolder can cast without
 * checking. setItems swaps the list and rebinds every row. The list must not be null, since
 * getItemCount reads its size directly.
 */
package com.tornetro.futurepay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;

import prepaid.gettransactiondetails.TransactionDetailsProto;

import java.util.List;

public class CashbackAdapter extends RecyclerView.Adapter{

    private List<TransactionDetailsProto.CashbackItem> items;

    public CashbackAdapter(List<TransactionDetailsProto.CashbackItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCashbackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((CashbackViewHolder) holder), position);
    }

    public void bindItem(CashbackViewHolder holder1, int position){
        TransactionDetailsProto.CashbackItem item = items.get(position);
        holder1.offerText.setText(item.getOfferName() + " - " + item.getOfferDetail());
        // The cashback goes through String.valueOf, so it appears as the raw number with no
        // currency or rounding.
        holder1.cashbackText.setText(String.valueOf(item.getCashback()));
    }

    public void setItems(List<TransactionDetailsProto.CashbackItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * viewHolderType is ignored, and every row uses the same layout.
     */
    public CashbackAdapter.CashbackViewHolder createCashbackViewHolder(ViewGroup viewGroup, int viewHolderType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cashback_details, viewGroup, false);
        return new CashbackAdapter.CashbackViewHolder(view);
    }

    public class CashbackViewHolder extends RecyclerView.ViewHolder {
        private final TextView offerText;
        private final TextView cashbackText;

        public CashbackViewHolder(View view) {
            super(view);
            offerText = (TextView) view.findViewById(R.id.tv_cashback_offer);
            cashbackText = (TextView) view.findViewById(R.id.tv_cashback);
        }
    }
}
