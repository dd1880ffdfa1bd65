/*
 * Lists paid bills from a protobuf bill response, one row per bill showing payee, amount, date and
 * transaction number through formatted string resources. Taps are reported to an optional listener
 * with the bill and its position. Because the adapter uses the raw Adapter type, creation and
 * binding go through inflateHolder and bindHolder, which fix the holder type to BillHolder.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;

import prepaid.getebilllist.EbillListProto;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Replaced by setBills and read again on every bind and tap.
     */
    private List<EbillListProto.BillsResponse.Bill> bills;
    private BillClickListener listener;

    public BillAdapter(List<EbillListProto.BillsResponse.Bill> ebills, Context context) {
        this.bills = ebills;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder only creates BillHolder instances.
        bindHolder((BillHolder)holder,position);
    }

    public void setListener(BillClickListener listener) {
        this.listener = listener;
    }

    public interface BillClickListener {
        void onItemClick(EbillListProto.BillsResponse.Bill bill, int position);
    }

    /**
     * Each bill field goes into its own string resource, so labels and formatting come from
     * resources rather than code.
     */
    public void bindHolder(BillHolder holder, int position) {
        EbillListProto.BillsResponse.Bill bill = bills.get(position);

        holder.title.setText(context.getString(R.string.paid_to_zz, bill.getPaidTo()));
        holder.amount.setText(context.getString(R.string.my_bill_amt_ff,bill.getAmount()));
        holder.date.setText(context.getString(R.string.on_zz, bill.getDate()));
        holder.txnNumber.setText(context.getString(R.string.txn_no_zz, bill.getTxnNo()));
    }

    public void setBills(List<EbillListProto.BillsResponse.Bill> ebills) {
        this.bills = ebills;
        notifyDataSetChanged();
    }

    class BillHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView amount;
        private final TextView date;
        private final TextView txnNumber;

        BillHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title_item_my_bill);
            amount = (TextView) view.findViewById(R.id.tv_amount_item_my_bill);
            date = (TextView) view.findViewById(R.id.tv_date_item_my_bill);
            txnNumber = (TextView) view.findViewById(R.id.tv_txn_no_item_my_bill);

            view.setOnClickListener(BillHolder.this::onBillClick);
        }

        /**
         * Does nothing when no listener is set; otherwise it passes the bill at the row's current
         * adapter position.
         */
        private void onBillClick(View view) {
            if(listener != null)
                listener.onItemClick(bills.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    /**
     * viewType is ignored, so every row uses the same bill layout.
     */
    public BillHolder inflateHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_bill, parent, false);
        return new BillHolder(view);
    }
}
