/*
 * Wraps the list of city names read from the cities JSON key; getCities returns that same list
 * reference.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CitiesResponse {

    @SerializedName("cities")
    private List<String> cities;

    public CitiesResponse(List<String> cities){
        this.cities = cities;
    }

    public List<String> getCities(){
        return cities;
    }
}
