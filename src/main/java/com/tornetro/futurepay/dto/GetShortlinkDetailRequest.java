/*
 * Request body carrying customerid, token and a hash string, all fixed at construction and
 * serialized by Gson under those lowercase keys.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class GetShortlinkDetailRequest {

    @SerializedName("customerid")
    private final int customerId;

    @SerializedName("token")
    private final String token;

    @SerializedName("hash")
    private final String hash;

    public GetShortlinkDetailRequest(int customerId, String token, String hash){
        this.customerId = customerId;

        this.token = token;

        this.hash = hash;
    }

}
