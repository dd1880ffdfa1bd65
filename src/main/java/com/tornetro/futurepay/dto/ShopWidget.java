/*
 * Describes one shop widget with its header, button link and a nested list of ShopSubWidget tiles,
 * filled by Gson and passed between components as a Parcelable. Ordering uses the rank from
 * getTypeRank only when either widget has the locator type, and otherwise uses seqNumber.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ShopWidget implements Parcelable, Comparable {

    @SerializedName("widgetid")
    public int widgetId;

    @SerializedName("seqnumber")
    private int seqNumber;

    @SerializedName("widgettype")
    public String widgetType;

    @SerializedName("widgetname")
    public String widgetName;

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

    @SerializedName("walletid")
    public String walletId;

    @SerializedName("subwidgets")
    public List<ShopSubWidget> subWidgets = null;

    public static final Creator<ShopWidget> CREATOR = new Creator<ShopWidget>() {
        @Override
        public ShopWidget createFromParcel(Parcel in) {
            return new ShopWidget(in);
        }

        @Override
        public ShopWidget[] newArray(int size) {
            return new ShopWidget[size];
        }
    };

    /**
     * Builds a widget with only its type set; every other field stays at its default of zero or
     * null, including subWidgets.
     */
    public ShopWidget(String formatted) {
        this.widgetType = formatted;
    }

    /**
     * Reads fields in writeToParcel's order; the ShopSubWidget class loader lets readArrayList
     * recreate the nested sub-widgets.
     */
    public ShopWidget(Parcel in) {
        widgetId = in.readInt();
        seqNumber = in.readInt();
        widgetType = in.readString();
        widgetName = in.readString();
        headerText = in.readString();
        buttonText = in.readString();
        buttonCategoryType = in.readString();
        buttonCategoryLink = in.readString();
        channelType = in.readString();
        walletId = in.readString();
        subWidgets = in.readArrayList(ShopSubWidget.class.getClassLoader());
    }

    /**
     * Maps the type string to a rank. Two spellings of the locator type share rank 5, and unknown
     * types give 0. Switching on a null widgetType throws NullPointerException, so this method
     * needs a non-null type.
     */
    public int getTypeRank() {
        switch (widgetType) {
            case "square_2X4":
                return 2;
            case "square_3X3":
                return 3;
            case "rectangle_1X3":
                return 4;
            case "LOCATOR":
            case "LOCATOR;":
                return 5;
            case "carousel":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * If either side ranks 5, the rank difference decides, so a locator sorts after other types;
     * for example, carousel (1) against a locator (5) gives -4. Otherwise ranks are ignored and
     * the seqNumber difference decides; for example, 7 against 3 gives 4.
     */
    public int compareByRank(ShopWidget shopWidget) {
        if (this.getTypeRank() == 5 || shopWidget.getTypeRank() == 5) {
            return this.getTypeRank() - shopWidget.getTypeRank();
        }
        return this.getSeqNumber() - shopWidget.getSeqNumber();
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    @Override
    public int compareTo(Object o) {
        return this.compareByRank((ShopWidget) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widgetId);
        dest.writeInt(seqNumber);
        dest.writeString(widgetType);
        dest.writeString(widgetName);
        dest.writeString(headerText);
        dest.writeString(buttonText);
        dest.writeString(buttonCategoryType);
        dest.writeString(buttonCategoryLink);
        dest.writeString(channelType);
        dest.writeString(walletId);
        dest.writeList(subWidgets);
    }
}
