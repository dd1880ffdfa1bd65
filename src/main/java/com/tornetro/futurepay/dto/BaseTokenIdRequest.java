/*
 * Carries the same customerid and token JSON fields as BaseRequest, but is not final, so it can be
 * extended.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public class BaseTokenIdRequest {

  @SerializedName("customerid")
  private final int customerId;

  @SerializedName("token")
  private final String token;

  public BaseTokenIdRequest(int customerId, String token) {
    this.customerId = customerId;
    this.token = token;
  }
}
