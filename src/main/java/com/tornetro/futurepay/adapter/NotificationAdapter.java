/*
 * Renders notification items in four row layouts chosen by each item's type: plain, image, coupon
 * and coupon with image. getItemViewType returns the item's type, onCreateViewHolder maps it to a
 * layout and holder, and onBindViewHolder fills the holder according to its class. Two shared
 * positions steer every bind: the row at expandedPosition shows its removed layout with an undo
 * control in place of the card, and the row at highlightedPosition gets a highlight background.
 * Taps on know-more, redeem and undo go to the NotificationActionListener given at construction,
 * and the know-more and redeem taps first record a MoEngage event carrying the notification id.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.NotificationItem;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Public, and replaced wholesale by setNotifications. The indexes held in expandedPosition and
   * highlightedPosition point into this list.
   */
  public List<NotificationItem> notifications;

  private final Context context;

  /**
   * Receives item clicks and undo requests from every holder type, which call it without a null
   * check.
   */
  private NotificationActionListener listener;

  /**
   * -1 means no row is highlighted. Only highlightItemById sets it, and setNotifications does not
   * reset it.
   */
  private int highlightedPosition = -1;

  /**
   * Position of the row whose card is hidden behind the removed layout with its undo control, or
   * -1 for none. Callers set it through setExpandedPosition, and both undo and setNotifications
   * clear it.
   */
  private int expandedPosition = -1;

  public NotificationAdapter(Context context, List<NotificationItem> notificationItems,
      NotificationActionListener listener) {
    this.notifications = notificationItems;
    this.context = context;
    this.listener = listener;
  }

  /**
   * Holder for the plain layout, with title, description, date and a know-more link.
   */
  public class NotificationViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final TextView knowMoreView;
    final TextView dateView;
    final TextView descView;
    final MaterialCardView cardView;
    final RelativeLayout removedLayout;

    NotificationViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_title_notification_list_item);
      knowMoreView = itemView.findViewById(R.id.tv_know_more_notification);
      dateView = itemView.findViewById(R.id.tv_date_notification_list_item);
      descView = itemView.findViewById(R.id.tv_desc_notification_list_item);
      cardView = itemView.findViewById(R.id.cv_item_notification_item_list_notification);
      removedLayout = itemView.findViewById(R.id.ll_item_removed_item_list_notification);
      ((TextView) itemView.findViewById(R.id.tv_undo_item_list_notification))
          .setOnClickListener(this::onUndoClick);
      knowMoreView.setOnClickListener(this::onKnowMoreClick);
    }

    /**
     * Captures the position first, then requests a full rebind and clears expandedPosition.
     * Rebinding runs on the next layout pass, so it sees -1 and shows the card again. The listener
     * learns which position was restored through onItemUndo.
     */
    private void onUndoClick(View view) {
      int position = getAdapterPosition();
      notifyDataSetChanged();
      expandedPosition = -1;
      listener.onItemUndo(position);
    }

    /**
     * Looks up the item at the holder's current adapter position, records a redirect event with
     * its id, then hands the item to the listener.
     */
    private void onKnowMoreClick(View view) {
      NotificationItem notificationItem = notifications.get(getAdapterPosition());
      MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_notification_Item_redirect_initiated_click", new PayloadBuilder()
          .putAttrString("fp_notification_id", String.valueOf(notificationItem.getId())));
      listener.onItemClick(notificationItem);
    }
  }

  /**
   * Holder for the image layout. Its short description and its expanded description are switched
   * by tapping the image.
   */
  public class ImageNotificationViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView dateView;
    final TextView descView;
    final TextView knowMoreView;
    final TextView expandedDescView;
    final MaterialCardView cardView;
    final RelativeLayout removedLayout;

    ImageNotificationViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.ivNotification);
      dateView = itemView.findViewById(R.id.tv_date_notification_list_item);
      descView = itemView.findViewById(R.id.tv_desc_notification_list_item);
      knowMoreView = itemView.findViewById(R.id.tv_know_more_notification);
      expandedDescView = itemView.findViewById(R.id.tv_desc_notification_list_item_expand);
      cardView = itemView.findViewById(R.id.cv_item_notification_item_list_notification);
      removedLayout = itemView.findViewById(R.id.ll_item_removed_item_list_notification);
      ((TextView) itemView.findViewById(R.id.tv_undo_item_list_notification))
          .setOnClickListener(this::onUndoClick);
      image.setOnClickListener(this::onImageClick);
      knowMoreView.setOnClickListener(this::onKnowMoreClick);
    }

    private void onUndoClick(View view) {
      int position = getAdapterPosition();
      // Same sequence as the plain holder's undo: capture the position, rebind, clear
      // expandedPosition, then notify the listener.
      notifyDataSetChanged();
      expandedPosition = -1;
      listener.onItemUndo(position);
    }

    private void onKnowMoreClick(View view) {
      NotificationItem notificationItem = notifications.get(getAdapterPosition());
      MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_notification_Item_redirect_initiated_click", new PayloadBuilder()
          .putAttrString("fp_notification_id", String.valueOf(notificationItem.getId())));
      listener.onItemClick(notificationItem);
    }

    /**
     * The toggle state lives only in the views. If the expanded description is visible, the row
     * collapses to the short description and hides the date and know-more. Otherwise the expanded
     * description, date and know-more show and the short description hides. The matching collapse
     * or expand event is tracked before the views change.
     */
    private void onImageClick(View view) {
      NotificationItem notificationItem = notifications.get(getAdapterPosition());
      if (expandedDescView.getVisibility() == View.VISIBLE) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_notification_Item_image_collapse_content_initiated_click", new PayloadBuilder()
            .putAttrString("fp_notification_id", String.valueOf(notificationItem.getId())));
        expandedDescView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        knowMoreView.setVisibility(View.GONE);
        descView.setVisibility(View.VISIBLE);
      } else {
        MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_notification_Item_image_expand_content_initiated_click", new PayloadBuilder()
            .putAttrString("fp_notification_id", String.valueOf(notificationItem.getId())));
        expandedDescView.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.VISIBLE);
        knowMoreView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Holder for the coupon layout. couponView shows the item's extra field, which is the text that
   * redeem copies.
   */
  public class CouponNotificationViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final TextView couponView;
    final TextView redeemView;
    final TextView dateView;
    final MaterialCardView cardView;
    final RelativeLayout removedLayout;

    CouponNotificationViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_title_notification_list_item);
      dateView = itemView.findViewById(R.id.tv_date_notification_list_item);
      couponView = itemView.findViewById(R.id.tv_coupon_notification);
      redeemView = itemView.findViewById(R.id.tv_redeem_now_notification);
      cardView = itemView.findViewById(R.id.cv_item_notification_item_list_notification);
      removedLayout = itemView.findViewById(R.id.ll_item_removed_item_list_notification);
      ((TextView) itemView.findViewById(R.id.tv_undo_item_list_notification))
          .setOnClickListener(this::onUndoClick);
      redeemView.setOnClickListener(this::onRedeemClick);
    }

    private void onUndoClick(View view) {
      int position = getAdapterPosition();
      notifyDataSetChanged();
      expandedPosition = -1;
      listener.onItemUndo(position);
    }

    /**
     * In order: shows a toast, passes the item's extra text to UiHelper.copyText, tracks a coupon
     * event with the item id, then passes the item to the listener.
     */
    private void onRedeemClick(View view) {
      NotificationItem notificationItem = notifications.get(getAdapterPosition());
      Toast.makeText(context,"Code Copied", Toast.LENGTH_LONG).show();
      UiHelper.copyText(context,notificationItem.extra);
      MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_notification_item_coupon_initiated_click", new PayloadBuilder()
          .putAttrString("fp_notification_id", String.valueOf(notificationItem.getId())));
      listener.onItemClick(notificationItem);
    }
  }

  /**
   * Holder for the coupon-with-image layout. Its undo and redeem steps match
   * CouponNotificationViewHolder.
   */
  public class CouponImageViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView dateView;
    final TextView couponView;
    final TextView redeemView;
    final MaterialCardView cardView;
    final RelativeLayout removedLayout;

    CouponImageViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.ivNotification);
      dateView = itemView.findViewById(R.id.tv_date_notification_list_item);
      redeemView = itemView.findViewById(R.id.tv_redeem_now_notification);
      cardView = itemView.findViewById(R.id.cv_item_notification_item_list_notification);
      removedLayout = itemView.findViewById(R.id.ll_item_removed_item_list_notification);
      couponView = itemView.findViewById(R.id.tv_coupon_notification);
      ((TextView) itemView.findViewById(R.id.tv_undo_item_list_notification))
          .setOnClickListener(this::onUndoClick);
      image.setOnClickListener(this::onImageClick);
      redeemView.setOnClickListener(this::onRedeemClick);
    }

    private void onUndoClick(View view) {
      int position = getAdapterPosition();
      notifyDataSetChanged();
      expandedPosition = -1;
      listener.onItemUndo(position);
    }

    private void onImageClick(View view) {

    }

    private void onRedeemClick(View view) {
      NotificationItem notificationItem = notifications.get(getAdapterPosition());
      Toast.makeText(context,"Code Copied", Toast.LENGTH_LONG).show();
      UiHelper.copyText(context,notificationItem.extra);
      MoEngageTracker.trackEvent(FPApplication.getInstance(),"fp_notification_item_coupon_initiated_click", new PayloadBuilder()
          .putAttrString("fp_notification_id", String.valueOf(notificationItem.getId())));
      listener.onItemClick(notificationItem);
    }
  }

  @Override
  public int getItemCount() {
    // Counts every item, including the one shown as removed at expandedPosition.
    return notifications.size();
  }

  /**
   * Type values 1, 3 and 4 select the image, coupon-image and coupon layouts. Every other value
   * falls back to the plain layout, so onBindViewHolder's final else branch only receives
   * CouponImageViewHolder.
   */
  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    final View myView;
    switch (viewType) {
      case 3:
        myView = LayoutInflater.from(context)
            .inflate(R.layout.item_list_notification_coupon_image, parent, false);
        return new CouponImageViewHolder(myView);
      case 4:
        myView = LayoutInflater.from(context)
            .inflate(R.layout.item_list_notification_coupon, parent, false);
        return new CouponNotificationViewHolder(myView);
      case 1:
        myView = LayoutInflater.from(context)
            .inflate(R.layout.item_list_notification_image, parent, false);
        return new ImageNotificationViewHolder(myView);
      default:
        myView = LayoutInflater.from(context)
            .inflate(R.layout.item_list_notification, parent, false);
        return new NotificationViewHolder(myView);
    }
  }

  /**
   * Each branch first chooses between the removed layout and the filled card, then chooses the
   * card colour. cardView and cardColor are final and assigned in every branch, and the colour is
   * applied once after the branches.
   */
  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final NotificationItem notification = this.notifications.get(position);
    final MaterialCardView cardView;
    final int cardColor;
    if (holder instanceof NotificationViewHolder) {
      NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
      if(position==expandedPosition){
        // INVISIBLE rather than GONE keeps the card occupying its space in the row while the
        // removed layout shows.
        viewHolder.cardView.setVisibility(View.INVISIBLE);
        viewHolder.removedLayout.setVisibility(View.VISIBLE);
      }
      else{
        viewHolder.cardView.setVisibility(View.VISIBLE);
        viewHolder.removedLayout.setVisibility(View.GONE);
        viewHolder.titleView.setText(notification.getHeader());
        viewHolder.descView.setText(notification.getContent());
        // The date is formatted and set only when the item has a non-empty date.
        if (notification.getDate() != null
            && !TextUtils.isEmpty(notification.getDate())) {
          viewHolder.dateView.setText(DateUtils.toNiceDateTime(notification.getDate()));
        }
      }
      // Ordinary rows are white and the row at highlightedPosition uses the highlight colour. For
      // example, after highlightItemById matched index 2, only position 2 binds with the highlight
      // colour.
      if (position != highlightedPosition) {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.white);
      } else {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.highlight_notification);
      }
    } else if (holder instanceof ImageNotificationViewHolder) {
      ImageNotificationViewHolder viewHolder = (ImageNotificationViewHolder) holder;

      if(position==expandedPosition){
        viewHolder.cardView.setVisibility(View.INVISIBLE);
        viewHolder.removedLayout.setVisibility(View.VISIBLE);
      }
      else{
        viewHolder.cardView.setVisibility(View.VISIBLE);
        viewHolder.removedLayout.setVisibility(View.GONE);
        // The short and expanded descriptions both receive the same content, and the image toggle
        // decides which of them shows.
        viewHolder.descView.setText(notification.getContent());
        viewHolder.expandedDescView.setText(notification.getContent());
        // Glide loads the item's multimedia URL into the row image on every bind of a visible
        // card.
        Glide.with(context).load(notification.getMultimediaUrl()).into(viewHolder.image);

        if (notification.getDate() != null
            && !TextUtils.isEmpty(notification.getDate())) {
          // Any line break in the formatted date becomes " | ", so this layout shows the date on a
          // single line. The other layouts keep the break.
          viewHolder.dateView.setText(DateUtils.toNiceDateTime(notification.getDate()).replace("\n"," | "));
        }
      }
      if (position != highlightedPosition) {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.white);
      } else {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.highlight_notification);
      }
    } else if (holder instanceof CouponNotificationViewHolder) {
      CouponNotificationViewHolder viewHolder = (CouponNotificationViewHolder) holder;
      if(position==expandedPosition){
        viewHolder.cardView.setVisibility(View.INVISIBLE);
        viewHolder.removedLayout.setVisibility(View.VISIBLE);
      }
      else{
        viewHolder.cardView.setVisibility(View.VISIBLE);
        viewHolder.removedLayout.setVisibility(View.GONE);
        viewHolder.titleView.setText(notification.getHeader());
        // The coupon text shown here is the item's extra field, the same value that redeem copies.
        viewHolder.couponView.setText(notification.extra);
        if (notification.getDate() != null
            && !TextUtils.isEmpty(notification.getDate())) {
          viewHolder.dateView.setText(DateUtils.toNiceDateTime(notification.getDate()));
        }

      }
      if (position != highlightedPosition) {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.white);
      } else {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.highlight_notification);
      }
    } else {
      // Reached only by CouponImageViewHolder, given the type mapping in onCreateViewHolder.
      CouponImageViewHolder viewHolder = (CouponImageViewHolder) holder;
      if(position==expandedPosition){
        viewHolder.cardView.setVisibility(View.INVISIBLE);
        viewHolder.removedLayout.setVisibility(View.VISIBLE);
      }
      else{
        viewHolder.cardView.setVisibility(View.VISIBLE);
        viewHolder.removedLayout.setVisibility(View.GONE);
        viewHolder.couponView.setText(notification.extra);
        Glide.with(context).load(notification.getMultimediaUrl()).into(viewHolder.image);

        if (notification.getDate() != null
            && !TextUtils.isEmpty(notification.getDate())) {
          viewHolder.dateView.setText(DateUtils.toNiceDateTime(notification.getDate()));
        }
      }
      if (position != highlightedPosition) {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.white);
      } else {
        cardView = viewHolder.cardView;
        cardColor = ContextCompat.getColor(context, R.color.highlight_notification);
      }
    }
    // Applied after the branches, so every holder type gets exactly one background colour per
    // bind.
    cardView.setCardBackgroundColor(cardColor);
  }

  /**
   * Replacing the list clears expandedPosition because a stale index could point at a different
   * item. highlightedPosition is kept.
   */
  public void setNotifications(List<NotificationItem> notifications) {
    this.notifications = notifications;
    expandedPosition = -1;
    notifyDataSetChanged();
  }

  /**
   * Row callbacks: onItemClick for know-more and redeem taps, and onItemUndo with the adapter
   * position captured when undo was tapped.
   */
  public interface NotificationActionListener {
    void onItemClick(NotificationItem notificationItem);

    void onItemUndo(int position);
  }

  public int getHighlightedPosition() {
    return highlightedPosition;
  }

  /**
   * Only stores the value. The removed layout appears once the caller triggers a rebind of that
   * row.
   */
  public void setExpandedPosition(int expandedPosition) {
    this.expandedPosition = expandedPosition;
  }

  /**
   * Returns the item's raw type field, which onCreateViewHolder switches on.
   */
  @Override public int getItemViewType(int position) {
    return notifications.get(position).type;
  }

  /**
   * Scans the whole list and keeps the last index whose id matches, so duplicate ids highlight the
   * final one. With no match, highlightedPosition keeps its previous value. Afterwards only the
   * row at highlightedPosition is notified.
   */
  public void highlightItemById(int notificationId) {
    for (int i = 0; i < notifications.size(); ++i) {
      NotificationItem notification = notifications.get(i);
      if (notification.getId() == notificationId) {
        highlightedPosition = i;
      }
    }
    notifyItemChanged(highlightedPosition);
  }
}
