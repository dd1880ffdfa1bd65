/*
 * Gson target holding a list of BannerGroup entities under data and a status string; only the list
 * has a getter.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;
import com.tornetro.futurepay.db.entity.BannerGroup;

import java.util.List;

public final class GetIntroScreenResponse {

    @SerializedName("data")
    private final List<BannerGroup> data;

    @SerializedName("status")
    private final String status;

    public GetIntroScreenResponse(List<BannerGroup> data, String status){
        this.data = data;
        this.status = status;
    }

    public List<BannerGroup> getData(){
        return data;
    }

}
