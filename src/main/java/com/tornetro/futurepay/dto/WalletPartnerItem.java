/*
 * Holds a partner's id and name, either filled by Gson from the id and name JSON keys or built
 * directly, and passed between components as a Parcelable.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class WalletPartnerItem implements Parcelable {

    @SerializedName("id")
    private final int partnerId;
    @SerializedName("name")
    private final String partnerName;

    public WalletPartnerItem(int partnerId, String partnerName) {
        this.partnerId = partnerId;
        this.partnerName = partnerName;
    }

    /**
     * Reads the int id and then the name string, matching writeToParcel's order; reading them in
     * the other order would misread the string's bytes as the id.
     */
    protected WalletPartnerItem(Parcel in) {
        partnerId = in.readInt();
        partnerName = in.readString();
    }

    public static final Creator<WalletPartnerItem> CREATOR = new Creator<WalletPartnerItem>() {
        @Override
        public WalletPartnerItem createFromParcel(Parcel in) {
            return new WalletPartnerItem(in);
        }

        @Override
        public WalletPartnerItem[] newArray(int size) {
            return new WalletPartnerItem[size];
        }
    };

    public int getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(partnerId);
        dest.writeString(partnerName);
    }
}
