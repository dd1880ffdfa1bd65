/*
 * Holds banners parsed straight into BannerEntity objects from the database entity package, plus a
 * status, a nonce and a refresh interval; there are no getters.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;
import com.tornetro.futurepay.db.entity.BannerEntity;

import java.util.List;

public final class GetBannersResponse {

    @SerializedName("data")
    private final List<BannerEntity> data;

    @SerializedName("status")
    private final String status;

    @SerializedName("lastupdatednonce")
    private final String lastUpdatedNonce;

    /**
     * Typed as String, so a numeric JSON value is kept as text instead of an int.
     */
    @SerializedName("updateintervalsec")
    private final String updateIntervalSec;

    public GetBannersResponse(List<BannerEntity> data, String status, String lastUpdatedNonce, String updateIntervalSec) {
        this.data = data;

        this.status = status;

        this.lastUpdatedNonce = lastUpdatedNonce;

        this.updateIntervalSec = updateIntervalSec;
    }

}
