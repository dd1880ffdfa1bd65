/*
 * A request body that adds a section name, serialized under the key section, to the customer id
 * and token carried by BaseTokenIdRequest.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class ShopWidgetRequest extends BaseTokenIdRequest {

    @SerializedName("section")
    private final String section;

    public ShopWidgetRequest(int customerid, String tokenid, String section) {
        super(customerid, tokenid);
        this.section = section;
    }
}
