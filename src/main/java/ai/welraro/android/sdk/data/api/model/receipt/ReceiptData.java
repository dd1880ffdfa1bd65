/*
 * Top-level data of a receipt smart action: a header, a subheader block, the order items and a
 * footer. total_item_count is stored as received and is not derived from order_items, so the two
 * can differ.
 */
package ai.welraro.android.sdk.data.api.model.receipt;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReceiptData implements BaseSmartActionData {

    ReceiptFooter footer;
    String header;
    List<OrderItem> order_items;
    ReceiptSubheader subheader;
    int total_item_count;

    public ReceiptFooter getFooter() {
        return footer;
    }

    public String getHeader() {
        return header;
    }

    public List<OrderItem> getOrderItems() {
        return order_items;
    }

    public ReceiptSubheader getSubheader() {
        return subheader;
    }

    public int getTotalItemCount() {
        return total_item_count;
    }
}
