/*
 * Request body with the same customerid and token fields as BaseRequest, kept as a separate final
 * type.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class GetNotificationRequest {

    @SerializedName("customerid")
    private final int customerId;

    @SerializedName("token")
    private final String token;

    public GetNotificationRequest(int customerId, String token){
        this.customerId = customerId;

        this.token = token;
    }

}
