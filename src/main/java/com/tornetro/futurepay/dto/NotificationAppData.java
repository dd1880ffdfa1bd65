package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The app data of an in-app message: its kind (for example "scratchcards.issuance") and sub type
 * (for example "expirywarning").
 */
public class NotificationAppData {
    @SerializedName("appkey")
    private final String type;
    @SerializedName("appvalue")
    private final String subType;

    public NotificationAppData(String type, String subType) {
        this.type = type;
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }
}
