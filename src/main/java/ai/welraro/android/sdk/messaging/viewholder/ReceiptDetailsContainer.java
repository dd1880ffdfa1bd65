/*
 * Builds the body of a receipt as a vertical stack of inflated rows. updateContent clears the
 * previous rows and calls initItems. initItems adds an optional subheader row, then one row per
 * detail line of each of the first MAX_ITEMS_TO_SHOW order items, then a trailing row counting the
 * items left out. Each row is bound by its own holder, created right after the row is inflated.
 */
package ai.welraro.android.sdk.messaging.viewholder;

import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.data.api.model.receipt.OrderItem;
import ai.welraro.android.sdk.data.api.model.receipt.OrderItemDetails;
import ai.welraro.android.sdk.data.api.model.receipt.ReceiptData;
import ai.welraro.android.sdk.data.api.model.receipt.ReceiptSubheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReceiptDetailsContainer extends LinearLayout {

    /**
     * Caps the number of order items rendered; the detail rows within each shown item are not
     * capped.
     */
    private static final int MAX_ITEMS_TO_SHOW = 3;

    public ReceiptDetailsContainer(Context context) {
        this(context, null);
    }

    public ReceiptDetailsContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ReceiptDetailsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with this container as parent but without attaching gives the row this layout's
     * params, and the row itself is returned rather than the container, so the caller can bind it.
     */
    private View inflateAndAddView(LayoutInflater inflater, int layoutId) {
        View view = inflater.inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    private void initItems(ReceiptData receiptData) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ReceiptSubheader subheader = receiptData.getSubheader();
        // The subheader row is added only when at least one of its four text fields is non-empty.
        if (!TextUtils.isEmpty(subheader.getHeaderOne())
                || !TextUtils.isEmpty(subheader.getHeaderTwo())
                || !TextUtils.isEmpty(subheader.getBodyOne())
                || !TextUtils.isEmpty(subheader.getBodyTwo())) {
            View subHeaderView = inflateAndAddView(inflater, LayoutIds.receipt_sub_header);
            new ReceiptSubheaderHolder(subHeaderView).bind(receiptData.getSubheader());
        }
        int totalItems = receiptData.getTotalItemCount();
        int numOfItems = totalItems;
        List<OrderItem> orderItems = receiptData.getOrderItems();
        // Bounded by getTotalItemCount and the cap rather than by the list size; e.g. a count of 5
        // visits indexes 0, 1 and 2.
        for (int i = 0; i < numOfItems && i < MAX_ITEMS_TO_SHOW; i++) {
            OrderItem orderItem = orderItems.get(i);
            List<OrderItemDetails> orderItemDetails = orderItem.getOrderItemDetails();
            int length = orderItemDetails.size();
            for (int j = 0; j < length; j++) {
                View detailsView = inflateAndAddView(inflater, LayoutIds.receipt_item_details);
                ReceiptItemHolder holder = new ReceiptItemHolder(detailsView);
                holder.bind(orderItemDetails.get(j));
                // Only the last detail row of each item gets a divider, and only when the receipt
                // has more than one item, so a single-item receipt shows none.
                holder.setShowDivider(j == length - 1 && totalItems > 1);
            }
        }

        // e.g. totalItems 5 shows three items and binds the extra row with 2.
        if (totalItems > MAX_ITEMS_TO_SHOW) {
            View detailsView = inflateAndAddView(inflater, LayoutIds.receipt_extra_details);
            ReceiptExtraHolder extraHolder = new ReceiptExtraHolder(detailsView);
            extraHolder.bind(totalItems - MAX_ITEMS_TO_SHOW);
        }
    }

    public void updateContent(ReceiptData receiptData) {
        // Clearing first keeps repeated binds of a recycled container from stacking rows.
        removeAllViews();
        initItems(receiptData);
    }
}
