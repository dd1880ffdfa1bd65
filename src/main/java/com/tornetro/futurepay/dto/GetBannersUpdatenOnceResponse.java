/*
 * Small reply carrying only a status and the lastupdatednonce value, exposing just the nonce
 * through getLastUpdatedNonce.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class GetBannersUpdatenOnceResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("lastupdatednonce")
    private final String lastUpdatedNonce;

    public GetBannersUpdatenOnceResponse(String status, String lastUpdatedNonce) {
        this.status = status;
        this.lastUpdatedNonce = lastUpdatedNonce;
    }

    public String getLastUpdatedNonce() {
        return lastUpdatedNonce;
    }
}
