/*
 * Shows each sub wallet as a card in a horizontal-style RecyclerView list. onCreateViewHolder
 * inflates one card layout, and onBindViewHolder picks the card's gradient by position and its
 * margins. It then fills the card in one of three ways, based on the wallet's flags and the shared
 * loyalty status: a link-card prompt, a link or KYC prompt with a grey logo, or a loaded logo with
 * the amount and an expiry message. The holder passes clicks to the registered listener, with the
 * clicked WalletItem set as the card's tag. setItems and setLoyaltyStatus replace state and
 * trigger a full rebind.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} to hold all the sub wallets.
 *
 * Displays simple information about a {@link com.tornetro.futurepay.dto.WalletItem}
 */
public class SubWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final android.content.Context context;
    /**
     * Must be non-null, since getItemCount calls size on it.
     */
    private List<WalletItem> items;
    private OnSubWalletClickListener listener;
    /**
     * Read only when an item with isBbpc() true is bound, and it must be non-null then because
     * isLinked is called on it.
     */
    private IsLoyaltyLinked loyaltyStatus;

    /**
     * @param items the sub wallet to be shown
     */
    public SubWalletAdapter(Context context, List<WalletItem> items, IsLoyaltyLinked loyaltyStatus) {
        this.items = items;
        this.context = context;
        this.loyaltyStatus = loyaltyStatus;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates the card that shows the logo and balance of a sub wallet.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sub_wallet, parent, false);
        return new SubWalletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubWalletViewHolder holder = (SubWalletViewHolder) viewHolder;
        WalletItem item = items.get(position);

        // Setting the card color
        int bgDrawableId = R.drawable.bg_subwallet_item_grd;
        // Positions 1 and 2 get their own gradients, while position 0 and every position from 3 on
        // keep the default; for example, position 5 uses bg_subwallet_item_grd.
        switch (position) {
            case 1:
                bgDrawableId = R.drawable.bg_subwallet_item_grd2;
                break;
            case 2:
                bgDrawableId = R.drawable.bg_subwallet_item_grd3;
                break;
        }
        holder.background.setBackgroundDrawable(ContextCompat.getDrawable(context, bgDrawableId));

        // Extra margin for the first element in the card - 20dp
        if(position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            // left, top, right, bottom
            params.setMargins(UiHelper.dpToPx(context, 20), 0, UiHelper.dpToPx(context, 10), 0);
            viewHolder.itemView.setLayoutParams(params);
        } else {
            // A recycled holder may last have shown position 0, so other positions restore the
            // margins captured when the holder was created rather than keep the 20dp/10dp ones.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            params.setMargins(holder.defaultParams.leftMargin, holder.defaultParams.topMargin, holder.defaultParams.rightMargin, holder.defaultParams.bottomMargin);
            viewHolder.itemView.setLayoutParams(params);
        }

        if(!item.isRedeemable()) {
            // The grey colour replaces the gradient set above; INVISIBLE keeps the balance label's
            // space, so the card layout does not shift.
            holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.subwallet_card_inactive_grey));
            holder.balanceText.setVisibility(View.INVISIBLE);
        } else {
            holder.balanceText.setVisibility(View.VISIBLE);
        }

        // Both resets undo what an earlier bind of this recycled holder may have set: the
        // complete-KYC branch sets 16sp text, and only the last branch fills the expiry text. The
        // stored size came from getTextSize, which is in pixels, hence COMPLEX_UNIT_PX.
        holder.expiryText.setText(null);
        holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultAmountTextSize);
        // Branch order matters: an item with isBbpc() true and no linked loyalty status shows the
        // link-card prompt even if it is also a non-redeemable item with isQuikwallet() true.
        if(item.isBbpc() && !loyaltyStatus.isLinked()) {
            holder.amountText.setText(R.string.link_card);
        } else if(item.isQuikwallet() && !item.isRedeemable()){
            if(item.isSyncEnabled()) {
                holder.amountText.setText(R.string.link);
            } else {
                holder.amountText.setText(R.string.complete_kyc);
                holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }
            holder.logoView.setImageResource(R.drawable.quik_wallet_gray);
            return;
        } else {
            // The logo URL is the wallet_logo_zz resource formatted with the wallet code, and the
            // placeholder shows until Glide finishes loading.
            String urlLogo = context.getString(R.string.wallet_logo_zz, item.getWalletCode());
            Glide.with(context).load(urlLogo)
                    .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                    .into(holder.logoView);

            // The shown amount is the item's minimum amount, formatted and wrapped in rupees_zz,
            // then passed through shrinkAfterChar with '.' and 0.78f.
            String name = context.getString(R.string.rupees_zz, UiHelper.formatAmount((double) item.getMinAmount()));
            holder.amountText.setText(UiHelper.shrinkAfterChar(name, '.', 0.78f));

            // Comes from the shared WalletExpiryState singleton, looked up by wallet code.
            String message = WalletExpiryState.getInstance().getExpiryMessage(item.getWalletCode());
            holder.expiryText.setText(message);
            return;
        }

        // Reached only from the link-card branch, since the other two branches return.
        if(item.isBbpc()) {
            holder.logoView.setImageResource(R.drawable.profitclublogo_grey_inside);
        }
    }

    public void setOnItemClickListener(OnSubWalletClickListener listener) {
        // May be null, in which case clicks are ignored.
        this.listener = listener;
    }

    public void setLoyaltyStatus(IsLoyaltyLinked loyaltyStatus) {
        this.loyaltyStatus = loyaltyStatus;
        // Full rebind, because the branch each card takes depends on this status.
        notifyDataSetChanged();
    }

    public void setItems(List<WalletItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every card uses SubWalletViewHolder, which the cast in
        // onBindViewHolder relies on.
        return super.getItemViewType(position);
    }

    /**
     * Defines a callback to be called when an item is clicked
     */
    public interface OnSubWalletClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Provides a card view to hold the information of a {@link com.tornetro.futurepay.dto.WalletItem}
     */
    class SubWalletViewHolder extends RecyclerView.ViewHolder {

        private final TextView amountText, expiryText;
        private final ImageView logoView;
        private final TextView balanceText;
        private final ViewGroup background;
        private final RecyclerView.LayoutParams defaultParams;
        private final float defaultAmountTextSize;

        SubWalletViewHolder(View itemView) {
            super(itemView);

            amountText = (TextView) itemView.findViewById(R.id.tv_subwallet_amount);
            balanceText = (TextView) itemView.findViewById(R.id.tv_lbl_balance);
            expiryText = (TextView) itemView.findViewById(R.id.tv_exp_cashback);
            logoView = (ImageView) itemView.findViewById(R.id.iv_subwallet_image);
            background = (ViewGroup) itemView.findViewById(R.id.cl_subwallet_bg);
            // Copied so that margin changes made on the live params in onBindViewHolder do not
            // alter this baseline.
            defaultParams = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) itemView.getLayoutParams());
            // Kept in pixels so each bind can undo the 16sp override.
            defaultAmountTextSize = amountText.getTextSize();

            itemView.setOnClickListener(v -> onItemClick(itemView, v));
        }

        /**
         * Notifies the {@link OnSubWalletClickListener#onItemClick(View, int)}
         * callback when some card is clicked
         *
         * @param parent Item view of the card
         * @param child View that was clicked
         */
        private void onItemClick(View parent, View child) {
            int position = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the item is being removed or before
            // layout catches up. The item is set as the card's tag so the listener can read the
            // clicked WalletItem from the view.
            if(listener != null && position != RecyclerView.NO_POSITION) {
                parent.setTag(items.get(position));

                listener.onItemClick(parent, position);
            }
        }
    }
}
