/*
 * Shows scratch-card rewards from a protobuf response as cards in a RecyclerView.
 * onCreateViewHolder inflates item_scratch_card, and the holder records its views plus the icon
 * and card colour the layout starts with. onBindViewHolder routes to bindCard, which restores
 * those defaults and then styles the card by the reward's status. A card click goes through
 * dispatchItemClick to the listener given to setListener, if there is one. setItems swaps the
 * whole list and redraws every row.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;

import scratchcards.getscrewards.ScratchRewardsProto;

import java.util.List;

public class ScratchCardAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, replaced as a whole by setItems; getItemCount reads its size, so it has to be
     * non-null.
     */
    private List<ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward> items;
    private final Context context;

    public interface OnScratchCardClickListener {
        void onCardClick(View cardView, ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward reward, int position);
    }

    /**
     * Optional; while it is null, card clicks do nothing.
     */
    private OnScratchCardClickListener listener;

    public ScratchCardAdapter(List<ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Passes the holder's root view rather than the clicked view v, so the callee always gets the
     * whole card, which carries the transition name set in bindCard.
     */
    private void dispatchItemClick(ScratchCardViewHolder holder,
                                   ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward selectedItem,
                                   int position,
                                   View v) {
        if (listener != null) {
            listener.onCardClick(holder.itemView, selectedItem, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ScratchCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ScratchCardViewHolder) holder, position);
    }

    public void bindCard(ScratchCardViewHolder holder, int position) {
        ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward selectedItem = items.get(position);
        if (selectedItem == null) return;
        // The shared-element transition name comes from the reward id, so id 42 gives the name
        // "42".
        ViewCompat.setTransitionName(holder.itemView, String.valueOf(selectedItem.getId()));
        holder.amountText.setText(context.getString(R.string.rupees_2f, selectedItem.getAmount()));
        // Holders are recycled, so the icon and background go back to the layout's defaults first;
        // otherwise a card last bound as pending would keep the pending icon and colour.
        holder.rewardIcon.setImageDrawable(holder.defaultRewardIcon);
        holder.cardView.setCardBackgroundColor(holder.defaultCardBackground);
        // Status is matched ignoring case. "unscratched" shows the cover image and expiry date,
        // "pending" hides the cover and shows the pending icon and colour, and any other status
        // hides the cover and clears the state text.
        if (selectedItem.getStatus().equalsIgnoreCase("unscratched")) {
            holder.backgroundView.setVisibility(View.VISIBLE);
            holder.backgroundView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close_card));
            holder.stateText.setText(context.getString(R.string.scratchcard_exp_on, selectedItem.getExpiryDate()));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        else if (selectedItem.getStatus().equalsIgnoreCase("pending")) {
            holder.backgroundView.setVisibility(View.GONE);
            holder.rewardIcon.setImageResource(R.drawable.ic_reward_pending);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pending_scratch_card));
            holder.stateText.setText(R.string.scratchcard_processing);
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        }
        else {
            holder.backgroundView.setVisibility(View.GONE);
            holder.stateText.setText("");
        }
        // Only the last row shows emptyView: with 5 items, position 4 shows it and positions 0 to
        // 3 hide it. Both branches set it because a holder may be reused at another position.
        if (position == items.size()-1) {
            holder.emptyView.setVisibility(View.VISIBLE);
        }
        else holder.emptyView.setVisibility(View.GONE);
        // The lambda captures this bind's item and position, which is what the listener receives;
        // each bind replaces the previous click listener.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, selectedItem, position, v));
    }

    public void setListener(OnScratchCardClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ScratchCardViewHolder createCard(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scratch_card, parent, false);
        return new ScratchCardViewHolder(view);
    }

    /**
     * Holds the card's views, looked up once per inflation.
     */
    class ScratchCardViewHolder extends RecyclerView.ViewHolder {
        private final TextView amountText;
        private final ImageView backgroundView;

        private final ImageView rewardIcon;
        private final CardView cardView;
        private final TextView stateText;
        private final View emptyView;
        private final Drawable defaultRewardIcon;
        private final ColorStateList defaultCardBackground;


        ScratchCardViewHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.tv_amount_won_item_scratch_card);
            backgroundView = itemView.findViewById(R.id.iv_bg_item_scratch_card);
            rewardIcon = itemView.findViewById(R.id.iv_reward_icon);
            cardView = itemView.findViewById(R.id.cv_scratch_card_item_scratch_card);
            stateText = itemView.findViewById(R.id.tv_state_item_scratch_card);
            emptyView = itemView.findViewById(R.id.empty_view);
            // Records the layout's own icon and card colour before any bind changes them; bindCard
            // uses these to undo per-status styling.
            defaultRewardIcon = rewardIcon.getDrawable();
            defaultCardBackground = cardView.getCardBackgroundColor();
        }
    }
}
