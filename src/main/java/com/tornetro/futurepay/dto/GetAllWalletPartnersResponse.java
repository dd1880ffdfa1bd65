/*
 * Gson target for the all-wallet-partners reply: a list of AllWalletPartnerItem under data and a
 * status string. Only the list is exposed, through getData.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetAllWalletPartnersResponse {

    @SerializedName("data")
    private final List<AllWalletPartnerItem> data;

    @SerializedName("status")
    private final String status;

    public GetAllWalletPartnersResponse(List<AllWalletPartnerItem> data, String status) {
        this.data = data;
        this.status = status;
    }

    public List<AllWalletPartnerItem> getData() {
        return data;
    }
}
