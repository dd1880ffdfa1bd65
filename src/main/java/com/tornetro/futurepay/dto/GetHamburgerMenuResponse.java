/*
 * Holds menu entries parsed directly into the MenuItem2 database entity, along with a status
 * string. Both are set once in the constructor and read through getters.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;
import com.tornetro.futurepay.db.entity.MenuItem2;

import java.util.List;

public final class GetHamburgerMenuResponse {

    @SerializedName("data")
    private final List<MenuItem2> data;

    @SerializedName("status")
    private final String status;

    public GetHamburgerMenuResponse(List<MenuItem2> data, String status){
        this.data = data;
        this.status = status;
    }

    public List<MenuItem2> getData(){
        return data;
    }

    public String getStatus(){
        return status;
    }

}
