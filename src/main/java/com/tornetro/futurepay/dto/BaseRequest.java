/*
 * Immutable request body pairing a customer id with a token, serialized by Gson as customerid and
 * token.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class BaseRequest {

    @SerializedName("customerid")
    private final int customerId;

    @SerializedName("token")
    private final String token;

    public BaseRequest(int customerId, String token){
        this.customerId = customerId;
        this.token = token;
    }

}
