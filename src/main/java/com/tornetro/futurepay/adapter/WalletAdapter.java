/*
 * Shows a reorderable list of wallets. Each row has a logo that Glide loads from a URL built from
 * the wallet code, a rupee balance, and an optional expiry message from WalletExpiryState. A
 * wallet's balance can include a group of extra items supplied through setGroupedItems in a map
 * keyed by adapter position. Drag moves arrive through matches, which moves each wallet together
 * with its group so the map keys stay in step with the list. Clicks are forwarded with the
 * position, and the clicked item is attached as the view's tag.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.IntPairMatcher;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.util.UiHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IntPairMatcher {

    private final Context context;
    private List<WalletItem> items;
    private WalletClickListener clickListener;
    /**
     * This map is null until setGroupedItems is called; while it is null, every row shows only its
     * own amount.
     */
    private HashMap<Integer, List<WalletItem>> groupedItems;
    private IsLoyaltyLinked loyaltyStatus;
    private boolean loyaltyEnabled, clicksDisabled;


    public WalletAdapter(Context context, List<WalletItem> items, IsLoyaltyLinked loyaltyStatus, boolean loyaltyEnabled) {
        this.items = items;
        this.context = context;
        this.loyaltyStatus = loyaltyStatus;
        this.loyaltyEnabled = loyaltyEnabled;
    }

    /**
     * Adds getMinAmount of the redeemable items only and skips the rest, so an empty list or a
     * list with no redeemable items gives 0.
     */
    private float sumAmounts(List<WalletItem> walletItems) {
        float sum = 0f;
        for (int index = 0; index < walletItems.size(); index++) {
            WalletItem item = walletItems.get(index);
            if (item.isRedeemable()) {
                sum = sum + item.getMinAmount();
            }
        }
        return sum;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_list_wallet, parent, false);
        return new WalletViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WalletViewHolder viewHolder = (WalletViewHolder) holder;
        WalletItem item = items.get(position);
        // The logo URL comes from a string resource template filled with the wallet code.
        String logoUrl = context.getString(R.string.wallet_logo_zz, item.getWalletCode());
        // groupedItems is keyed by adapter position, not wallet id. Example: own amount 100 with
        // grouped redeemable items 50 and 25 plus a non-redeemable 40 shows 175. If a map is set
        // but has no entry for this position, the wallet's own amount is shown.
        if (groupedItems != null) {
            List<WalletItem> walletItems = groupedItems.get(position);
            if (walletItems != null) {
                float total = sumAmounts(walletItems) + item.getMinAmount();
                viewHolder.balanceText.setText(context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) total)));
            } else {
                viewHolder.balanceText.setText(context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) item.getMinAmount())));
            }
        } else {
            viewHolder.balanceText.setText(context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) item.getMinAmount())));
        }

        // Glide shows the placeholder drawable until the logo has loaded into this row's image
        // view.
        Glide.with(context).load(logoUrl)
                .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                .into(viewHolder.logoView);

        String expiryMessage = WalletExpiryState.getInstance().getExpiryMessage(item.getWalletCode());
        // A null message hides the line with GONE, which also frees its space; otherwise the
        // message is shown.
        if(expiryMessage == null){
            viewHolder.cashbackText.setVisibility(View.GONE);
        } else {
            viewHolder.cashbackText.setVisibility(View.VISIBLE);
            viewHolder.cashbackText.setText(expiryMessage);
        }
    }

    public void setClickListener(WalletClickListener listener) {
        this.clickListener = listener;
    }

    public void setGroupedItems(HashMap<Integer, List<WalletItem>> items) {
        this.groupedItems = items;
        notifyDataSetChanged();
    }

    public void setItems(List<WalletItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    // Moves the item from one position to the other by swapping neighbours one step at a time.
    @Override
    public boolean matches(int initial, int dropped) {
        // Example: moving from 1 to 3 swaps 1 with 2 and then 2 with 3, so the wallet lands at 3
        // and the wallets that were at 2 and 3 shift to 1 and 2. Moving from 3 to 1 runs the
        // mirror loop.
        if (initial < dropped) {
            for (int index = initial; index < dropped; index++) {
                Collections.swap(items, index, index + 1);
                swapGroups(index, index + 1);
            }
        } else {
            for (int index = initial; index > dropped; index--) {
                Collections.swap(items, index, index - 1);
                swapGroups(index, index - 1);
            }
        }
        // One move notification matches the net effect of the swaps. groupedItems keys are
        // positions, so they move with their wallets.
        notifyItemMoved(initial, dropped);
        // The move is always reported as accepted.
        return true;
    }

    /**
     * Both entries are removed before either is put back, so a missing group on one side moves as
     * an absence instead of leaving a stale copy. Example: with a group only at key 1,
     * swapGroups(1, 2) leaves a group only at key 2.
     */
    private void swapGroups(int first, int second) {
        if (groupedItems == null) return;
        List<WalletItem> firstGroup = groupedItems.remove(first);
        List<WalletItem> secondGroup = groupedItems.remove(second);
        if (firstGroup != null) groupedItems.put(second, firstGroup);
        if (secondGroup != null) groupedItems.put(first, secondGroup);
    }


    class WalletViewHolder extends RecyclerView.ViewHolder {

        private final TextView balanceText;
        private final ImageView logoView;
        private final TextView cashbackText;

        WalletViewHolder(View itemView) {
            super(itemView);
            balanceText = itemView.findViewById(R.id.tv_total_balance_wallet_list_item);
            logoView = itemView.findViewById(R.id.iv_brand_logo_wallet_list_item);
            cashbackText = itemView.findViewById(R.id.tv_expirable_cashback_wallet_list_item);
            itemView.setOnClickListener(view -> handleItemClick(itemView, view));
        }

        /**
         * Does nothing while clicks are disabled, when no listener is set, or when the holder has
         * no adapter position. Otherwise it stores the item on the row view before calling the
         * listener, so the listener can read it from v.
         */
        private void handleItemClick(View v, View clickedView) {
            if (clickListener != null && !clicksDisabled) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                v.setTag(items.get(position));
                clickListener.onItemClick(v, position);
            }
        }
    }

    public interface WalletClickListener {

        void onItemClick(View v, int position);
    }
}
