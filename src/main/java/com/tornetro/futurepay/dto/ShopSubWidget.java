/*
 * Describes one tile inside a shop widget, filled by Gson from lowercase JSON keys and passed
 * between components as a Parcelable. Natural ordering is by seqNumber, so sorting a list of
 * sub-widgets puts them in sequence order. isVideo and isExternal turn the raw mediatype and
 * external strings into booleans.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ShopSubWidget implements Parcelable, Comparable {

    @SerializedName("subwidgetid")
    public int subWidgetId;

    @SerializedName("seqnumber")
    private int seqNumber;

    @SerializedName("subwidgetname")
    public String subWidgetName;

    @SerializedName("categorysubtype")
    public String categorySubtype;

    @SerializedName("categorysubtypelink")
    public String categorySubtypeLink;

    @SerializedName("imagelink")
    public String imageLink;

    @SerializedName("channeltype")
    public String channelType;

    @SerializedName("tags")
    public String tags;

    @SerializedName("mediatype")
    public String mediaType;

    @SerializedName("external")
    private String external;

    @SerializedName("walletid")
    private String walletId;

    public static final Creator<ShopSubWidget> CREATOR = new Creator<ShopSubWidget>() {
        @Override
        public ShopSubWidget createFromParcel(Parcel in) {
            return new ShopSubWidget(in);
        }

        @Override
        public ShopSubWidget[] newArray(int size) {
            return new ShopSubWidget[size];
        }
    };

    /**
     * Reads two ints and then nine strings, in exactly the order writeToParcel writes them. The
     * constructor is private, so CREATOR is the only way to rebuild one from a Parcel.
     */
    private ShopSubWidget(Parcel in) {
        subWidgetId = in.readInt();
        seqNumber = in.readInt();
        subWidgetName = in.readString();
        categorySubtype = in.readString();
        categorySubtypeLink = in.readString();
        imageLink = in.readString();
        channelType = in.readString();
        tags = in.readString();
        mediaType = in.readString();
        external = in.readString();
        walletId = in.readString();
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    /**
     * Returns a negative, zero or positive result from the difference of the sequence numbers; for
     * example, 2 against 5 gives -3, which places this widget first.
     */
    public int compareBySeqNumber(ShopSubWidget shopSubWidget) {
        return this.getSeqNumber() - shopSubWidget.getSeqNumber();
    }

    public String getWalletId() {
        return walletId;
    }

    /**
     * The match ignores case, so video, Video and VIDEO all match; a null mediaType gives false
     * instead of throwing.
     */
    public boolean isVideo() {
        return mediaType != null && mediaType.equalsIgnoreCase("video");
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException if the argument is not a ShopSubWidget, since the raw
        // Comparable type lets any object through.
        return this.compareBySeqNumber((ShopSubWidget) o);
    }

    /**
     * Only Y or y counts as external; null or any other value gives false.
     */
    public boolean isExternal() {
        return external != null && external.equalsIgnoreCase("Y");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subWidgetId);
        dest.writeInt(seqNumber);
        dest.writeString(subWidgetName);
        dest.writeString(categorySubtype);
        dest.writeString(categorySubtypeLink);
        dest.writeString(imageLink);
        dest.writeString(channelType);
        dest.writeString(tags);
        dest.writeString(mediaType);
        dest.writeString(external);
        dest.writeString(walletId);
    }
}
