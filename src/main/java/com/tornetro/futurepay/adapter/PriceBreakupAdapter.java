/*
 * Lists the price breakup rows of a claim, one PriceBreakupItem per row, all in a single layout.
 * onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and bindItem. The holder
 * caches the row's text views, and bindItem fills them with the item's description, quantity, paid
 * price, lower price and the difference between the two prices, on alternating backgrounds.
 * setItems replaces the list and redraws all rows.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

import pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse.PriceBreakupItem;

/** @noinspection rawtypes */
public class PriceBreakupAdapter extends RecyclerView.Adapter {
  private final Context context;
  private List<PriceBreakupItem> items;

  public PriceBreakupAdapter(Context context, List<PriceBreakupItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // viewType is ignored, and every row uses item_pm_detailed_break_up.
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because inflateViewHolder is the only place holders are created here.
    bindItem((PriceBreakupViewHolder) holder, position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class PriceBreakupViewHolder extends RecyclerView.ViewHolder {
    private final ViewGroup breakupRoot;
    private final TextView itemDescView;
    private final TextView qtyView;
    private final TextView pricePaidView;
    private final TextView lowerPriceView;
    private final TextView refundView;

    PriceBreakupViewHolder(View itemView) {
      super(itemView);
      breakupRoot = itemView.findViewById(R.id.vg_root_item_pm_detailed_break_up);
      itemDescView = itemView.findViewById(R.id.tv_item_desc_item_pm_detailed_break_up);
      qtyView = itemView.findViewById(R.id.tv_qty_item_pm_detailed_break_up);
      pricePaidView = itemView.findViewById(R.id.tv_price_paid_item_pm_detailed_break_up);
      lowerPriceView = itemView.findViewById(R.id.tv_lower_price_item_pm_detailed_break_up);
      refundView = itemView.findViewById(R.id.tv_refund_per_piece_item_pm_detailed_break_up);
    }
  }

  public PriceBreakupViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View priceBreakUpLayout = LayoutInflater.from(context)
        .inflate(R.layout.item_pm_detailed_break_up, parent, false);
    return new PriceBreakupViewHolder(priceBreakUpLayout);
  }

  public void bindItem(PriceBreakupViewHolder holder, int position) {
    // Even positions get the dark grey background and odd ones white, so positions 0, 1 and 2 show
    // grey, white and grey.
    if (position % 2 == 0) {
      holder.breakupRoot
          .setBackgroundColor(ContextCompat.getColor(context, R.color.pm_txn_detail_dark_grey));
    } else {
      holder.breakupRoot
          .setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }
    final PriceBreakupItem item = items.get(position);

    holder.itemDescView.setText(item.getItemDesc());
    // Quantity and both prices go through UiHelper.formatAmount, so they share one number format.
    holder.qtyView.setText(UiHelper.formatAmount(item.getQuantity()));
    holder.pricePaidView.setText(UiHelper.formatAmount(item.getPricePaid()));
    holder.lowerPriceView.setText(UiHelper.formatAmount(item.getLowerPrice()));
    // The refund shown in each row is pricePaid minus lowerPrice. For example, paid 250 and lower
    // 230 give 20, and a lower price above the paid price gives a negative value.
    holder.refundView.setText(UiHelper.formatAmount(item.getPricePaid() - item.getLowerPrice()));
  }

  public void setItems(List<PriceBreakupItem> items) {
    this.items = items;
    // The list reference is swapped, so all rows are rebound.
    notifyDataSetChanged();
  }
}
