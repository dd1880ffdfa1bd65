/*
 * Request body with a single city field, serialized under the key city since it has no annotation.
 */
package com.tornetro.futurepay.dto;

public final class GetCitiesForPMRequest {

    private String city;

    public GetCitiesForPMRequest(String city){
        this.city = city;
    }

}
