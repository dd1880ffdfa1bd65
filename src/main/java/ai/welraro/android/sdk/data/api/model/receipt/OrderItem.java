/*
 * One receipt line item, holding the list of detail entries parsed from the order_item_details
 * key.
 */
package ai.welraro.android.sdk.data.api.model.receipt;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderItem {

    @SerializedName("order_item_details")
    List<OrderItemDetails> orderItemDetails;

    public List<OrderItemDetails> getOrderItemDetails() {
        return orderItemDetails;
    }
}
