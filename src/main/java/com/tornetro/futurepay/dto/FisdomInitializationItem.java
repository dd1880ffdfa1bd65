/*
 * Holds three boolean investment flags (gold_invested, nps_invested, mf_invested) and a user id,
 * all mapped from JSON by Gson.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class FisdomInitializationItem {

    @SerializedName("gold_invested")
    private boolean goldInvested;

    @SerializedName("nps_invested")
    private boolean npsInvested;

    @SerializedName("mf_invested")
    private boolean mfInvested;

    /**
     * Stored as a long, so ids beyond the int range still fit.
     */
    @SerializedName("fisdom_user_id")
    private long fisdomUserId;

    public FisdomInitializationItem(boolean goldInvested, boolean npsInvested, boolean mfInvested, long fisdomUserId){
        this.goldInvested = goldInvested;

        this.npsInvested = npsInvested;

        this.mfInvested = mfInvested;

        this.fisdomUserId = fisdomUserId;
    }

}
