/*
 * Gson target for a list of WalletPartnerItem entries under data and a status string; only the
 * list is exposed, through getData.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetWalletPartnersResponse {

    @SerializedName("data")
    private final List<WalletPartnerItem> data;

    @SerializedName("status")
    private final String status;

    public GetWalletPartnersResponse(List<WalletPartnerItem> data, String status) {
        this.data = data;
        this.status = status;
    }

    public List<WalletPartnerItem> getData() {
        return data;
    }

}
