/*
 * Shows recent transactions from a plain list held by reference, with each row rendering a type
 * icon, a rupee amount, a status label, a date with a shrunken ordinal suffix and a one-line note.
 * There is no diffing, so setTransactions swaps the list and redraws every row. Row holders read
 * the list at event time to pass the clicked or touched item to one optional listener set with
 * setListener.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.ScaledSuperscriptSpan;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;

import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> {

    private List<RecentTransactionItem> transactions;
    private TransactionClickListener listener;
    private String label;
    private final Context context;
    private boolean swipeEnabled;

    /**
     * The list is kept by reference, so later changes the caller makes to it appear only after the
     * adapter is notified.
     */
    public TransactionListAdapter(Context context, String label, List<RecentTransactionItem> transactions, boolean swipeEnabled) {
        this.transactions = transactions;
        this.label = label;
        this.context = context;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        bindTransaction(holder, position);
    }

    public void setListener(TransactionClickListener listener) {
        this.listener = listener;
    }

    /**
     * The note precedence here is the swipe hint, then the expiry countdown, then the failure
     * note, and otherwise nothing. Example: a failed item that is also expiring shows the expiry
     * text.
     */
    public void bindTransaction(@NonNull TransactionViewHolder holder, int position){
        RecentTransactionItem item = transactions.get(position);
        float amount = item.getAmount();
        if (item.getTransactionType().equalsIgnoreCase("debit")) {
            holder.typeIcon.setImageResource(R.drawable.ic_txn_debit);
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_txn_credit);
        }

        boolean isTransactionWithin7Days = DateUtils.isWithinDays(item.getTransactionDate(), 7);
        // Resets the left icon before branching, so only the failure branch leaves an icon on a
        // recycled view.
        holder.swipeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // All four tests must pass: swiping is enabled, the date is within 7 days, the status
        // label is "paid" in any case, and the format is null or allowed by
        // WalletSync.pmAllowedFormats.
        if (swipeEnabled && isTransactionWithin7Days && item.getStatusLabel().equalsIgnoreCase("paid") && (item.getPaymentFormat() == null || WalletSync.pmAllowedFormats.contains(item.getPaymentFormat()))) {
            holder.swipeText.setVisibility(View.VISIBLE);
            holder.swipeText.setTextColor(ContextCompat.getColor(context, R.color.orange_rewamp));
            holder.swipeText.setText(R.string.swipeleft_for_pm);
        } else if(item.isExpiring() ){
            holder.swipeText.setVisibility(View.VISIBLE);
            holder.swipeText.setTextColor(ContextCompat.getColor(context, R.color.color_expired));
            // Only the exact string "0" selects the expiring-today text; any other value, such as
            // "5", goes into the days template.
            holder.swipeText.setText(item.getExpiryDays().equals("0")? context.getString(R.string.expiring_today): context.getString(R.string.expiring_in_zz_days, item.getExpiryDays()));
        } else if(item.getTransactionStatus().equalsIgnoreCase("failed"))
        {
            holder.swipeText.setVisibility(View.VISIBLE);
            holder.swipeText.setTextColor(ContextCompat.getColor(context, R.color.color_failure));
            holder.swipeText.setText(R.string.space_failed);
            holder.swipeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_failed_12,0, 0, 0);
        }else
            holder.swipeText.setVisibility(View.INVISIBLE);

        holder.amountText.setText(context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) amount)));
        holder.statusText.setText(item.getStatusLabel());

        String dateText = context.getString(R.string.transaction_date, DateUtils.toOrdinalDate(item.getTransactionDate()));

        SpannableString spannableString = new SpannableString(dateText);
        // Shrink the ordinal suffix of the day
        int start, end;
        // Takes the first place where the first found of th, st, nd or rd occurs in the whole date
        // text, covering two characters from there.
        if (dateText.contains("th")) {
            start = dateText.indexOf("th");
        } else if (dateText.contains("st")) {
            start = dateText.indexOf("st");
        } else if (dateText.contains("nd")) {
            start = dateText.indexOf("nd");

        } else if (dateText.contains("rd")) {
            start = dateText.indexOf("rd");
        } else start = -1;
        end = start + 2;
        spannableString.setSpan(new ScaledSuperscriptSpan(0.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.dateText.setText(spannableString);
        // The row's tag holds the bound item for code that has only the view.
        holder.itemView.setTag(transactions.get(position));
    }

    /**
     * Replaces the backing list and reports a full data change, since the adapter has no way to
     * tell which rows differ.
     */
    public void setTransactions(List<RecentTransactionItem> transactions) {
        this.transactions = transactions;
        notifyDataSetChanged();
    }

    public  TransactionViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType){
        View item = LayoutInflater.from(context).inflate(R.layout.item_list_wallet_transactions, parent, false);
        return new TransactionViewHolder(item);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView typeIcon;
        private final TextView statusText;
        private final TextView dateText;
        private final TextView amountText;
        private final TextView swipeText;

        TransactionViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.iv_txn_type);
            statusText = itemView.findViewById(R.id.tv_transaction_status);
            swipeText = itemView.findViewById(R.id.tv_swipe_text);
            dateText = itemView.findViewById(R.id.tv_txn_date);
            amountText = itemView.findViewById(R.id.tv_amount);

            itemView.setOnClickListener(view -> onRowClick(view));
            itemView.setOnTouchListener((view, motionEvent) -> onRowTouch(view, motionEvent));
        }

        /**
         * Resolves the item from the list at click time. Exceptions from the lookup or from the
         * listener are swallowed, so a holder without a valid position yields no callback.
         */
        private void onRowClick(View view) {
            if (listener != null) {
                try {
                    listener.onTransactionClick(transactions.get(getAdapterPosition()));
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Runs for every motion event of a gesture. Returning false leaves the event unconsumed,
         * which lets the click still be handled.
         */
        private boolean onRowTouch(View view, MotionEvent event) {
            if (listener != null) {
                try {
                    listener.onTransactionTouch(transactions.get(getAdapterPosition()));
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    public interface TransactionClickListener {

        void onTransactionClick(RecentTransactionItem item);

        void onTransactionTouch(RecentTransactionItem item);
    }
}
