/*
 * Wraps the list of StoreItem entries that Gson reads from the stores key of a JSON response.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class StoresResponse {

    @SerializedName("stores")
    private final List<StoreItem> stores;

    public StoresResponse(List<StoreItem> stores) {
        this.stores = stores;
    }

    public List<StoreItem> getStores() {
        return stores;
    }
}
