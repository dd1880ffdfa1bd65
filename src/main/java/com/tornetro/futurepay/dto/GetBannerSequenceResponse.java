/*
 * Models a reply whose data block holds a list of BannerSequence entries, each giving a position,
 * type, subtype and banner id. Data and BannerSequence are both inner classes of the response, and
 * none of the fields has a getter.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetBannerSequenceResponse {


    @SerializedName("status")
    private final String status;

    @SerializedName("data")
    private final Data data;

    public GetBannerSequenceResponse(Data data, String status){
        this.data = data;
        this.status = status;
    }

    public final class Data{

        @SerializedName("sequences")
        private final List<BannerSequence> sequences;

        public Data(List <BannerSequence> sequences){
            this.sequences = sequences;
        }

    }

    /**
     * Each entry ties a banner id to a slot position and a type and subtype pair, all fixed at
     * construction.
     */
    public final class BannerSequence{

        @SerializedName("position")
        private final int position;

        @SerializedName("type")
        private final String type;

        @SerializedName("subtype")
        private final String subtype;

        @SerializedName("bannerid")
        private final int bannerId;

        public BannerSequence(int position, String type, String subtype, int bannerId){
            this.position = position;
            this.type = type;
            this.subtype = subtype;
            this.bannerId = bannerId;
        }

    }
}
