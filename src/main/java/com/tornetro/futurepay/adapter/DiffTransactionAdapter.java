/*
 * Shows pages of recent transactions as rows that each hold a debit or credit icon, a rupee
 * amount, a status label, a date with a shrunken ordinal suffix and a one-line note. Pages arrive
 * through the paging library, and the static diff callback lets it redraw only rows whose
 * transaction id or contents changed. Row creation and binding go through the public helpers
 * buildViewHolder and bindTransaction. Each row holder looks up its item at event time and
 * forwards clicks and touches to one optional listener set with setListener.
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
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.RecentTransactionItem;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.ScaledSuperscriptSpan;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;

public class DiffTransactionAdapter extends PagedListAdapter<RecentTransactionItem, DiffTransactionAdapter.DiffTransactionViewHolder> {

    private DiffTransactionClickListener listener;
    private String label;
    private final Context context;
    private boolean swipeEnabled;

    /**
     * Rows count as the same item when their transaction ids match ignoring case, so "TX1" and
     * "tx1" are one row; such a row is redrawn only when equals reports a change in its contents.
     */
    private static DiffUtil.ItemCallback<RecentTransactionItem> diffCallback = new DiffUtil.ItemCallback<RecentTransactionItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull RecentTransactionItem oldItem, @NonNull RecentTransactionItem newItem) {
            return oldItem.getTransactionId().equalsIgnoreCase(newItem.getTransactionId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull RecentTransactionItem oldItem, @NonNull RecentTransactionItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * swipeEnabled is fixed for the adapter's life and gates the swipe hint for every row.
     */
    public DiffTransactionAdapter(Context context, String label, boolean swipeEnabled) {
        super(diffCallback);
        this.label = label;
        this.context = context;
        this.swipeEnabled = swipeEnabled;
    }

    @NonNull
    @Override
    public DiffTransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull DiffTransactionViewHolder holder, int position) {
        bindTransaction(holder, position);
    }

    public void setListener(DiffTransactionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fills a row from the item at this position of the current page. The note line is chosen in
     * this order: the swipe hint, then for items that are not expiring either a failure note or
     * nothing, and otherwise an expiry countdown.
     */
    public void bindTransaction(@NonNull DiffTransactionViewHolder holder, int position){
        RecentTransactionItem item = getItem(position);
        float amount = item.getAmount();
        if (item.getTransactionType().equalsIgnoreCase("debit")) {
            holder.typeIcon.setImageResource(R.drawable.ic_txn_debit);
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_txn_credit);
        }

        boolean isTransactionWithin7Days = DateUtils.isWithinDays(item.getTransactionDate(), 7);
        // The hint needs all four tests to pass: swiping is enabled, the transaction date is
        // within 7 days, the status label is "paid" in any case, and the payment format is null or
        // in WalletSync.pmAllowedFormats. Example: a paid row from 3 days ago with a null format
        // shows the hint even if it is also expiring, because this branch is tested first.
        if (swipeEnabled && isTransactionWithin7Days && item.getStatusLabel().equalsIgnoreCase("paid") && (item.getPaymentFormat() == null || WalletSync.pmAllowedFormats.contains(item.getPaymentFormat()))) {
            holder.swipeText.setVisibility(View.VISIBLE);
            holder.swipeText.setTextColor(ContextCompat.getColor(context, R.color.orange_rewamp));
            holder.swipeText.setText(R.string.swipeleft_for_pm);
            // Clears any failure icon that an earlier binding left on this recycled view.
            holder.swipeText.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
        } else if(!item.isExpiring()){
            if(item.getTransactionStatus().equalsIgnoreCase("failed"))
            {
                holder.swipeText.setVisibility(View.VISIBLE);
                holder.swipeText.setTextColor(ContextCompat.getColor(context, R.color.color_failure));
                holder.swipeText.setText(R.string.space_failed);
                holder.swipeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_failed_12,0, 0, 0);
            }
            else
            holder.swipeText.setVisibility(View.INVISIBLE);
        } else {
            holder.swipeText.setVisibility(View.VISIBLE);
            holder.swipeText.setTextColor(ContextCompat.getColor(context, R.color.color_expired));
            // Only the exact string "0" selects the expiring-today text; any other value goes into
            // the days template, so "3" reads as expiring in 3 days.
            holder.swipeText.setText(item.getExpiryDays().equals("0")? context.getString(R.string.expiring_today): context.getString(R.string.expiring_in_zz_days, item.getExpiryDays()));
            holder.swipeText.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
        }
        // The float amount is widened to double for UiHelper.formatAmount, and the rupees template
        // wraps the formatted text.
        holder.amountText.setText(context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) amount)));
        holder.statusText.setText(item.getStatusLabel());

        String dateText = context.getString(R.string.transaction_date, DateUtils.toOrdinalDate(item.getTransactionDate()));
        AppLogger.logInfo("Paing", "Date: " + dateText);
        SpannableString spannableString = new SpannableString(dateText);
        // Shrink the ordinal suffix of the day
        int start, end;
        // Tries th, st, nd and rd in that order and takes the first place where the first found
        // one occurs anywhere in the date text, covering two characters. Example: a date text
        // containing "21st" and no "th" gives start at the "s" and end two characters later. If
        // none is found, start is -1.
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
        // The guard skips the span when no suffix was found, because setSpan rejects a negative
        // start.
        if (start >= 0) spannableString.setSpan(new ScaledSuperscriptSpan(0.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.dateText.setText(spannableString);
        // The bound item is stored as the row's tag, so code that holds only the view can read its
        // transaction.
        holder.itemView.setTag(item);
    }

    public  DiffTransactionViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType){
        View item = LayoutInflater.from(context).inflate(R.layout.item_list_wallet_transactions, parent, false);
        return new DiffTransactionViewHolder(item);
    }

    public class DiffTransactionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView typeIcon;
        private final TextView statusText;
        private final TextView dateText;
        private final TextView amountText;
        private final TextView swipeText;

        /**
         * Looks up the row's views once and wires both listeners. Holders are reused across
         * positions, so the handlers resolve the item when the event happens instead of capturing
         * one.
         */
        DiffTransactionViewHolder(View itemView) {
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
         * Reads the item from the current page at the holder's adapter position when the click
         * happens. Any exception, from the lookup or from the listener, is swallowed, so a row
         * without a valid position produces no callback.
         */
        private void onRowClick(View view) {
            if (listener != null) {
                try {
                    listener.onTransactionClick(getCurrentList().get(getAdapterPosition()));
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Fires for every motion event of a gesture, so a single tap can call onTransactionTouch
         * several times. Returning false leaves the event unconsumed, which lets the view still go
         * on to handle the click.
         */
        private boolean onRowTouch(View view, MotionEvent event) {
            if (listener != null) {
                try {
                    listener.onTransactionTouch(getCurrentList().get(getAdapterPosition()));
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    public interface DiffTransactionClickListener {

        void onTransactionClick(RecentTransactionItem item);

        void onTransactionTouch(RecentTransactionItem item);
    }
}
