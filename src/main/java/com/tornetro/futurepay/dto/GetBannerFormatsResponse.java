/*
 * Holds a list of BannerFormat entries under data and a status string; neither has a getter, so
 * both are reachable only from inside the class.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetBannerFormatsResponse {

    @SerializedName("data")
    private final List<BannerFormat> data;

    @SerializedName("status")
    private final String status;

    public GetBannerFormatsResponse(List<BannerFormat> data, String status) {
        this.data = data;

        this.status = status;
    }

}
