/*
 * Holds one store's code, name, address, pin code and coordinates, filled by Gson from JSON and
 * passed between components as a Parcelable. Besides the full constructor, a message-only
 * constructor builds a placeholder entry whose text is stored in address and read back through
 * getAddress.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class StoreItem implements Parcelable {

    @SerializedName("storecode")
    private final String storeCode;
    @SerializedName("name")
    private final String name;
    @SerializedName("address")
    private final String address;
    @SerializedName("pincode")
    private final String pinCode;
    @SerializedName("latitude")
    private final double latitude;
    @SerializedName("longitude")
    private final double longitude;

    /**
     * Reads four strings and then two doubles, mirroring writeToParcel; a change to one order must
     * be made in the other.
     */
    protected StoreItem(Parcel in) {
        storeCode = in.readString();
        name = in.readString();
        address = in.readString();
        pinCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel in) {
            return new StoreItem(in);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };

    public StoreItem(String storeCode, String name, String address, String pinCode, double latitude, double longitude) {
        this.storeCode = storeCode;
        this.name = name;
        this.address = address;
        this.pinCode = pinCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Puts the message in address and leaves the code, name and pin code null and both coordinates
     * at 0. Such an entry therefore has a null storeCode and sits at 0,0.
     */
    public StoreItem(String message) {
        this.storeCode = null;
        this.name = null;
        this.address = message;
        this.pinCode = null;
        this.latitude = 0;
        this.longitude = 0;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Joins all six fields with spaces and prints null fields as the word null, so a message entry
     * prints as null null, then the message, then null 0.0 0.0.
     */
    @Override
    public String toString() {
        return storeCode + " " + name + " " + address + " " + pinCode + " " + latitude + " " + longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeCode);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(pinCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
