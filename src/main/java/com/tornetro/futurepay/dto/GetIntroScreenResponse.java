package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The intro screen list arrives under "data" with a status string.
 */
public final class GetIntroScreenResponse {

    @SerializedName("data")
    private final List<IntroScreen> data;

    @SerializedName("status")
    private final String status;

    public GetIntroScreenResponse(List<IntroScreen> data, String status){
        this.data = data;
        this.status = status;
    }

    public List<IntroScreen> getData(){
        return data;
    }

}
