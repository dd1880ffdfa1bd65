/*
 * Models a list of ShopOnlineBanner entries and a status. Each banner holds an id, a name, a
 * campaign name, a subtype and its link, a channel type, tags and toolbar text, all mapped by Gson
 * keys. No field has a getter.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetShopOnlineResponse {

    @SerializedName("data")
    private final List<ShopOnlineBanner> data;

    @SerializedName("status")
    private final String status;

    public GetShopOnlineResponse(List<ShopOnlineBanner> data, String status) {
        this.data = data;

        this.status = status;
    }

    /**
     * An inner class, so constructing it needs an enclosing GetShopOnlineResponse. Unlike the
     * other fields, subType, subTypeLink and channelType are not final and can be reassigned after
     * construction.
     */
    public final class ShopOnlineBanner {

        @SerializedName("id")
        private final int id;

        @SerializedName("name")
        private final String name;

        @SerializedName("campaignname")
        private final String campaignName;

        @SerializedName("subtype")
        private String subType;

        @SerializedName("subtypelink")
        private String subTypeLink;

        @SerializedName("channeltype")
        private String channelType;

        /**
         * Tags arrive as one String, not as a list.
         */
        @SerializedName("tags")
        private final String tags;

        @SerializedName("toolbartext")
        private final String toolbarText;

        public ShopOnlineBanner(int id, String name, String campaignName, String subType, String subTypeLink, String channelType, String tags, String toolbarText) {
            this.id = id;

            this.name = name;

            this.campaignName = campaignName;


            this.subType = subType;


            this.subTypeLink = subTypeLink;

            this.channelType = channelType;

            this.tags = tags;

            this.toolbarText = toolbarText;
        }

    }

}
