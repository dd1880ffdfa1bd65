/*
 * Represents a city, with an id and a name, that Gson fills from the JSON keys City_ID and City
 * and that can be passed between components as a Parcelable.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class PriceMatchCity implements Parcelable {

    @SerializedName("City_ID")
    private String cityId;

    @SerializedName("City")
    private String cityName;

    /**
     * Reads the id and then the name, the order writeToParcel writes them; swapping either side
     * would exchange the two strings.
     */
    protected PriceMatchCity(Parcel in) {
        cityId = in.readString();
        cityName = in.readString();
    }

    public static final Creator<PriceMatchCity> CREATOR = new Creator<PriceMatchCity>() {
        @Override
        public PriceMatchCity createFromParcel(Parcel in) {
            return new PriceMatchCity(in);
        }

        @Override
        public PriceMatchCity[] newArray(int size) {
            return new PriceMatchCity[size];
        }
    };

    public PriceMatchCity(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeString(cityName);
    }
}
