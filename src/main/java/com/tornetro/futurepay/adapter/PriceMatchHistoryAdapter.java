/*
 * Shows the price match history with one row per PriceMatchItem. Each row has a bill number, a
 * bill date, a status image and, for lower-price matches, an amount. A loading flag hides all rows
 * until setItems supplies a list and clears the flag. A row tap resolves the item at the holder's
 * current position and passes it to an optional PriceMatchHistoryListener, and the status string
 * decides which image shows and whether the amount is visible.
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
import com.tornetro.futurepay.R;

import java.util.List;

import pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse.PriceMatchItem;

/** @noinspection rawtypes */
public class PriceMatchHistoryAdapter extends RecyclerView.Adapter {
  private final Context context;
  /**
   * Optional. onItemClick checks it for null, so rows ignore taps until one is set.
   */
  private PriceMatchHistoryListener listener;
  private List<PriceMatchItem> items;
  /**
   * When true, getItemCount reports 0 whatever the list holds. setLoading sets it and setItems
   * clears it.
   */
  private boolean loading;

  public PriceMatchHistoryAdapter(Context context, List<PriceMatchItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindItem((PriceMatchHistoryViewHolder) holder, position);
  }

  public void setListener(PriceMatchHistoryListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position makes every row its own view type. RecyclerView pools holders by
    // type, so a holder is only reused for the same position.
    return position;
  }

  /**
   * While loading, no rows are listed; setItems ends the loading state.
   */
  public void setLoading(boolean loading) {
    this.loading = loading;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // For example, a list of 5 items reports 0 while loading and 5 after setItems.
    return loading ? 0 : items.size();
  }

  @Override
  public long getItemId(int position) {
    // The id equals the position, so it shifts whenever items are inserted or removed earlier in
    // the list.
    return position;
  }

  class PriceMatchHistoryViewHolder extends RecyclerView.ViewHolder {
    private final ImageView statusImage;
    private final TextView amountView;
    private final TextView billDateView;
    private final TextView billNoView;

    PriceMatchHistoryViewHolder(View itemView) {
      super(itemView);
      statusImage = itemView.findViewById(R.id.iv_status_price_match_history_list_item);
      amountView = itemView.findViewById(R.id.tv_amount_price_match_history_list_item);
      billDateView = itemView.findViewById(R.id.tv_bill_date_price_match_history_list_item);
      billNoView = itemView.findViewById(R.id.tv_bill_no_price_match_history_list_item);
      itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
      final int position = getAdapterPosition();
      // getAdapterPosition returns NO_POSITION when the holder's row is no longer part of the
      // adapter's current data, and such taps are ignored.
      if (listener != null && position != RecyclerView.NO_POSITION) {
        listener.onPriceMatchHistoryItemClicked(items.get(position));
      }
    }
  }

  public PriceMatchHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View couponLayout = LayoutInflater
        .from(context)
        .inflate(R.layout.item_list_price_match_history, parent, false);
    return new PriceMatchHistoryViewHolder(couponLayout);
  }

  public void bindItem(PriceMatchHistoryViewHolder holder, int position) {
    final PriceMatchItem item = items.get(position);
    holder.billNoView.setText(item.getBillNo());
    holder.billDateView.setText(item.getBillDate());
    final String status = item.getStatus();
    // The comparison ignores case, so "Pending" and "PENDING" also match. Pending and failed share
    // the pending image, and only lowerprice shows the amount. A status that matches none of the
    // four leaves the image and the amount view untouched.
    if (status.equalsIgnoreCase("pending")) {
      Glide.with(context).
          load(context.getString(R.string.static_content, "pending_price.png"))
          .into(holder.statusImage);
      // INVISIBLE rather than GONE keeps the amount's space in the row layout.
      holder.amountView.setVisibility(View.INVISIBLE);
    } else if (status.equalsIgnoreCase("bestprice")) {
      Glide.with(context).
          load(context.getString(R.string.static_content, "best_price.png"))
          .into(holder.statusImage);
      holder.amountView.setVisibility(View.INVISIBLE);
    } else if (status.equalsIgnoreCase("lowerprice")) {
      Glide.with(context).
          load(context.getString(R.string.static_content, "lower_price.png"))
          .into(holder.statusImage);
      final float amount = item.getAmount();
      holder.amountView.setVisibility(View.VISIBLE);
      // The float amount is formatted through the amount_f2 resource string.
      holder.amountView.setText(context.getString(R.string.amount_f2, amount));
    } else if (status.equalsIgnoreCase("failed")) {
      Glide.with(context).
          load(context.getString(R.string.static_content, "pending_price.png"))
          .into(holder.statusImage);
      holder.amountView.setVisibility(View.INVISIBLE);
    }
  }

  public void setItems(List<PriceMatchItem> items) {
    this.items = items;
    // New data ends the loading state, so the rows appear in the same redraw.
    this.loading = false;
    notifyDataSetChanged();
  }

  public interface PriceMatchHistoryListener {
    void onPriceMatchHistoryItemClicked(PriceMatchItem item);
  }
}
