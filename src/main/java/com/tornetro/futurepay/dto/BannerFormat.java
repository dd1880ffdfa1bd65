/*
 * Holds a banner format's id and name, which Gson parses from JSON and which are passed between
 * Android components as a Parcelable. The Parcel constructor reads the int id and then the name,
 * matching the order writeToParcel writes them.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class BannerFormat implements Parcelable {

    @SerializedName(value = "id")
    private final int id;

    @SerializedName(value = "name")
    private final String name;


    public BannerFormat(int id, String name) {
        this.id = id;
        this.name = name;
    }


    protected BannerFormat(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
    }

    /**
     * A raw Creator is assigned to the typed field. The platform calls createFromParcel with a
     * Parcel positioned at this object's data.
     */
    public static final Parcelable.Creator<BannerFormat> CREATOR = new Parcelable.Creator() {
        @Override
        public BannerFormat createFromParcel(Parcel source) {
            return new BannerFormat(source);
        }

        @Override
        public BannerFormat[] newArray(int size) {
            return new BannerFormat[size];
        }
    };
}
