/*
 * Holds one banner widget parsed from JSON by Gson and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the same fields in the same order, so
 * the two must be changed together. getTypeCode turns the type string into a small layout code,
 * and compareTo and compareWith use that code or the sequence number to order widgets when a list
 * is sorted.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tornetro.futurepay.callback.BaseCallback;

import java.util.List;

public final class BannerWidget implements Parcelable, BaseCallback,Comparable {


    @SerializedName("id")
    public int bannerId;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("subwidgets")
    public List<BannerSubWidget> subWidgets = null;

    @SerializedName("headertext")
    public String headerText;

    @SerializedName("buttontext")
    public String buttonText;

    @SerializedName("buttoncategorytype")
    public String buttonCategoryType;

    @SerializedName("buttoncategorylink")
    public String buttonCategoryLink;

    @SerializedName("channeltype")
    public String channelType;

    @SerializedName("seqnumber")
    private int sequenceNumber;

    /**
     * Has no SerializedName, so Gson matches it by its field name.
     */
    public List<Integer> ids;

    /**
     * Sets only the type; every other field keeps its default value of null or 0.
     */
    public BannerWidget(String type) {
        this.type = type;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, seven strings, then the list.
     * Changing one side without the other misreads every later field.
     */
    public BannerWidget(Parcel in) {
        bannerId = in.readInt();
        sequenceNumber = in.readInt();
        type = in.readString();
        name = in.readString();
        headerText = in.readString();
        buttonText = in.readString();
        buttonCategoryType = in.readString();
        buttonCategoryLink = in.readString();
        channelType = in.readString();
        subWidgets =in.readArrayList(ShopSubWidget.class.getClassLoader());
    }

    /**
     * Several types share a code: vertical and carousel both give 1, and circle and square_2X4
     * both give 2. Unknown types fall back to 0, like horizontal. A null type throws
     * NullPointerException, since a switch on a null String does.
     */
    public int getTypeCode(){
        switch (type){
            case "horizontal":
                return 0;
            case "vertical":
                return 1;
            case "carousel":
                return 1;
            case "circle":
                return 2;
            case "square_2X4":
                return 2;
            case "square_3X3":
                return 3;
            case "rectangle_1X3":
                return 4;
            case "LOCATOR":
            case "LOCATOR;":
                return 5;
            default:
                return 0;
        }
    }


    // Locator widgets are ordered by type code, all others by sequence number
    public int compareWith(BannerWidget second){
        int typeCompare;
        int sequenceCompare;

        // If either side is a locator, both compare by type code: locator against vertical gives 5
        // - 1 = 4, so the locator sorts after. Otherwise sequence numbers 3 and 7 give -4, so 3
        // sorts first.
        if(this.getTypeCode() == 5 || second.getTypeCode() == 5){
            typeCompare = this.getTypeCode();
            sequenceCompare = second.getTypeCode();
        }
        else {
            typeCompare = this.getSequenceNumber();
            sequenceCompare = second.getSequenceNumber();

        }

        return typeCompare - sequenceCompare;


    }


    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getId() {
        return bannerId;
    }

    @Override
    public int compareTo(Object obj) {
        // The cast is unchecked, so comparing with anything other than a BannerWidget throws
        // ClassCastException.
        BannerWidget second = (BannerWidget) obj;
        return this.compareWith(second);
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<BannerSubWidget> getSubWidgets() {
        return subWidgets;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(bannerId);
        dest.writeInt(sequenceNumber);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(headerText);
        dest.writeString(buttonText);
        dest.writeString(buttonCategoryType);
        dest.writeString(buttonCategoryLink);
        dest.writeString(channelType);
        // writeList records each element's class so that readArrayList can rebuild the elements.
        dest.writeList(subWidgets);
    }

    /**
     * Android looks up this static field to rebuild widgets from a Parcel; newArray only allocates
     * an empty typed array.
     */
    public static final Creator<BannerWidget> CREATOR = new Creator<BannerWidget>() {
        @Override
        public BannerWidget createFromParcel(Parcel in) {
            return new BannerWidget(in);
        }

        @Override
        public BannerWidget[] newArray(int size) {
            return new BannerWidget[size];
        }
    };
}
