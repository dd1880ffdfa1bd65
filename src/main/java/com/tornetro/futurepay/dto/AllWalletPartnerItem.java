/*
 * Carries a wallet partner's numeric id, wallet id string and name, which Gson fills from JSON or
 * which are rebuilt from an Android Parcel. writeToParcel and the Parcel constructor handle the
 * fields in the same order: int id, then walletId, then name. That order matters because a Parcel
 * is read by position. CREATOR lets the platform recreate single items and arrays when they travel
 * in Intents or Bundles.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class AllWalletPartnerItem implements Parcelable {


    @SerializedName(value = "id")
    private final int id;

    @SerializedName(value = "walletid")
    private final String walletId;

    @SerializedName(value = "name")
    private final String name;


    public AllWalletPartnerItem(int id, String walletId, String name) {
        this.id = id;
        this.walletId = walletId;
        this.name = name;
    }


    /**
     * Reads in the exact order writeToParcel writes, so a new field has to go at the same position
     * in both methods.
     */
    protected AllWalletPartnerItem(Parcel in) {
        this.id = in.readInt();
        this.walletId = in.readString();
        this.name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWalletId() {
        return walletId;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(walletId);
        parcel.writeString(name);
    }

    public static final Parcelable.Creator<AllWalletPartnerItem> CREATOR = new Parcelable.Creator() {
        @Override
        public AllWalletPartnerItem createFromParcel(Parcel source) {
            return new AllWalletPartnerItem(source);
        }

        @Override
        public AllWalletPartnerItem[] newArray(int size) {
            return new AllWalletPartnerItem[size];
        }
    };
}
