/*
 * Holds a list of NotificationItem objects and a msg string from JSON; with no getters, both are
 * reachable only by reflection.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetNotificationResponse {

    @SerializedName("notifications")
    private final List<NotificationItem> notifications;

    @SerializedName("msg")
    private final String msg;

    public GetNotificationResponse(List<NotificationItem> notifications, String msg) {
        this.notifications = notifications;

        this.msg = msg;
    }

}
