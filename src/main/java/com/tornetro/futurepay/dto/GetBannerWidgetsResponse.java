/*
 * Carries the banner widget list with a status, a last-updated nonce and a refresh interval in
 * seconds. All are read from JSON by Gson and exposed through final getters.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetBannerWidgetsResponse {

    @SerializedName("bannerwidgets")
    private final List<BannerWidget> bannerWidgets;

    @SerializedName("status")
    private final String status;

    /**
     * The same lastupdatednonce key also appears in GetBannersUpdatenOnceResponse, which returns
     * only the nonce and a status.
     */
    @SerializedName("lastupdatednonce")
    private final String lastUpdatedNonce;

    /**
     * An int here, whereas GetBannersResponse reads the same updateintervalsec key as a String.
     */
    @SerializedName("updateintervalsec")
    private final int updateIntervalSec;

    public GetBannerWidgetsResponse(List<BannerWidget> bannerWidgets, String status, String lastUpdatedNonce, int updateIntervalSec) {
        this.bannerWidgets = bannerWidgets;

        this.status = status;

        this.lastUpdatedNonce = lastUpdatedNonce;

        this.updateIntervalSec = updateIntervalSec;
    }

    public final List<BannerWidget> getBannerWidgets() {
        return bannerWidgets;
    }

    public final String getStatus() {
        return status;
    }

    public final String getLastUpdatedNonce() {
        return lastUpdatedNonce;
    }

    public final int getUpdateIntervalSec() {
        return updateIntervalSec;
    }
}
