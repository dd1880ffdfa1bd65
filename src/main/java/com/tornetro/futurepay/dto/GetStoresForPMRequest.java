/*
 * Request body whose JSON keys are capitalized, City and Formats, and which sends formats as a
 * single String instead of a list.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class GetStoresForPMRequest {

    @SerializedName("City")
    private final String city;

    @SerializedName("Formats")
    private final String formats;

    public GetStoresForPMRequest(String city,String formats){
        this.city = city;

        this.formats = formats;
    }

}
