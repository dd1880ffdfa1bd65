package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The app data of an in-app message: a key naming its kind (for example "scratchcards.issuance")
 * and a value.
 */
public class NotificationAppData {
    @SerializedName("appkey")
    private final String type;
    @SerializedName("appvalue")
    private final String value;

    public NotificationAppData(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }
}
