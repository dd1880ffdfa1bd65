/*
 * Holds shop widgets with a status, a nonce and a refresh interval, plus an iscoupon flag that
 * arrives as text.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetShopWidgetResponse {

    @SerializedName("shopwidgets")
    private final List<ShopWidget> shopWidgets;

    @SerializedName("status")
    private final String status;

    @SerializedName("lastupdatednonce")
    private final String lastUpdatedNonce;

    @SerializedName("updateintervalsec")
    private final int updateIntervalSec;

    /**
     * Kept as the raw String; isCoupon turns it into a boolean.
     */
    @SerializedName("iscoupon")
    private final String isCoupon;

    public GetShopWidgetResponse(List<ShopWidget> shopWidgets, String status, String lastUpdatedNonce, int updateIntervalSec, String isCoupon) {
        this.shopWidgets = shopWidgets;

        this.status = status;

        this.lastUpdatedNonce = lastUpdatedNonce;

        this.updateIntervalSec = updateIntervalSec;

        this.isCoupon = isCoupon;
    }

    public List<ShopWidget> getShopWidgets() {
        return shopWidgets;
    }

    public String getStatus() {
        return status;
    }

    public String getLastUpdatedNonce() {
        return lastUpdatedNonce;
    }

    public int getUpdateIntervalSec() {
        return updateIntervalSec;
    }

    /**
     * True only for Y or y; null, empty, N or any other text give false. The null check comes
     * first so equalsIgnoreCase is never called on null.
     */
    public boolean isCoupon(){
        return isCoupon != null && isCoupon.equalsIgnoreCase("Y");
    }

}
