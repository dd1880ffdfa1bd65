/*
 * Reads a status and two independent boolean flags, isvisible and isonlineshopvisible. Each is set
 * once, in the constructor or by Gson, and its getter returns it unchanged, so the two flags can
 * differ.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class GetIsScratchCardsVisibleResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("isvisible")
    private final boolean isVisible;

    @SerializedName("isonlineshopvisible")
    private final boolean isOnlineShopVisible;

    public GetIsScratchCardsVisibleResponse(String status, boolean isVisible, boolean isOnlineShopVisible){
        this.status = status;

        this.isVisible = isVisible;

        this.isOnlineShopVisible = isOnlineShopVisible;
    }

    public String getStatus() {
        return status;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isOnlineShopVisible() {
        return isOnlineShopVisible;
    }

}
