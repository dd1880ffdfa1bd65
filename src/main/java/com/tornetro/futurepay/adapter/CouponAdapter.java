/*
 * Shows a list of coupon protobuf messages as rows inflated from item_my_coupon, one row per list
 * element. The adapter holds the list and an optional click callback. Each view holder caches its
 * five text views when created, and onBindViewHolder fills them from the coupon at the given
 * position. A row tap looks the coupon up again through getCoupons() and hands it to the callback,
 * and replacing the list through setCoupons redraws every row.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import campaign.getcouponlist.GetCouponListProto.CouponsResponse;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.ValueCallback;

import java.util.List;

public final class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * getItemCount, onBindViewHolder and the row click handler all read this list, so each of them
   * sees whatever setCoupons or the constructor last stored.
   */
  private List<CouponsResponse.Coupon> coupons;

  private final Context context;
  /**
   * Optional. It is read at tap time rather than when a holder is built, so a callback set after
   * rows already exist still receives their taps.
   */
  private ValueCallback<CouponsResponse.Coupon> clickListener;

  public final ValueCallback<CouponsResponse.Coupon> getClickListener() {
    return this.clickListener;
  }

  public final List<CouponsResponse.Coupon> getCoupons() {
    return this.coupons;
  }

  public final void setCoupons(List<CouponsResponse.Coupon> items) {
    this.coupons = items;
    // The whole list may have changed, so every row is rebound instead of notifying individual
    // inserts or removals.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return this.coupons.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(this.context).inflate(R.layout.item_my_coupon, parent, false);
    return (RecyclerView.ViewHolder)(new CouponAdapter.CouponViewHolder(view));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
    // Skips binding when the list is empty, so get(position) is never called on an empty list.
    if (!this.coupons.isEmpty()) {
      CouponsResponse.Coupon coupon = this.coupons.get(position);
      CouponAdapter.CouponViewHolder holder = (CouponAdapter.CouponViewHolder)viewholder;
      holder.getBrandView().setText((CharSequence)coupon.getBrand());
      holder.getStatusView().setText((CharSequence)coupon.getStatus());
      holder.getTitleView().setText((CharSequence)coupon.getTitle());
      // The coupon code fills the placeholder of the code_zz resource string, so the surrounding
      // label text comes from resources rather than being shown raw.
      holder.getCodeView().setText((CharSequence)this.context.getString(R.string.code_zz, new Object[]{coupon.getCode()}));
      // Issue date and expiry date fill the two placeholders of one resource string, in that
      // order.
      holder.getDatesView().setText((CharSequence)this
          .context.getString(R.string.issue_date_zz_expiry_date_zz,
              new Object[]{coupon.getIssueDate(), coupon.getExpiryDate()}));
    }

  }

  public CouponAdapter(List<CouponsResponse.Coupon> items, Context context) {
    super();
    this.coupons = items;
    this.context = context;
  }

  public final void setClickListener(ValueCallback<CouponsResponse.Coupon> clickListener) {
    this.clickListener = clickListener;
  }

  public final class CouponViewHolder extends RecyclerView.ViewHolder {
    private final TextView brandView;
    private final TextView statusView;
    private final TextView titleView;
    private final TextView codeView;
    private final TextView datesView;

    public final TextView getBrandView() {
      return this.brandView;
    }

    public final TextView getStatusView() {
      return this.statusView;
    }

    public final TextView getTitleView() {
      return this.titleView;
    }

    public final TextView getCodeView() {
      return this.codeView;
    }

    public final TextView getDatesView() {
      return this.datesView;
    }

    public CouponViewHolder(View itemView) {
      super(itemView);
      View brand = itemView.findViewById(R.id.tv_coupon_brand);
      this.brandView = (TextView)brand;
      View status = itemView.findViewById(R.id.tv_coupon_status);
      this.statusView = (TextView)status;
      View title = itemView.findViewById(R.id.tv_coupon_title);
      this.titleView = (TextView)title;
      View code = itemView.findViewById(R.id.tv_coupon_code);
      this.codeView = (TextView)code;
      View dates = itemView.findViewById(R.id.tv_coupon_dates);
      this.datesView = (TextView)dates;
      itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // Both the callback and a non-empty list are checked at tap time. The coupon is then
          // fetched by the holder's current adapter position, so a row that moved after binding
          // reports the coupon now at that position.
          if (clickListener != null && !getCoupons().isEmpty()) {
            ValueCallback<CouponsResponse.Coupon> callback = clickListener;
            int position = CouponViewHolder.this.getAdapterPosition();
            CouponsResponse.Coupon coupon = getCoupons().get(position);
            callback.accept(coupon);
          }

        }
      }));
    }
  }
}
