/*
 * Holds one scratch card as an immutable Parcelable value. writeToParcel writes the amount, then
 * the reference number, then the five strings in constructor order. The private Parcel constructor
 * reads them back in that order, so both must change together. The raw state string has no getter;
 * callers see it only through isScratchable and isPending.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scratch card as its detail screen shows it: the amount, the reference number it is scratched
 * by, its state ("unscratched", "pending" or done), the reward and credit texts, the wallet it
 * credits and its expiry date.
 */
public final class ScratchCardItem implements Parcelable {
    private final float amount;
    private final int refNumber;
    /**
     * Compared case-insensitively; a null state makes both isScratchable and isPending false.
     */
    private final String state;
    private final String rewardText;
    private final String creditedTo;
    private final String formatName;
    private final String expiryDate;

    public ScratchCardItem(float amount, int refNumber, String state, String rewardText, String creditedTo,
                           String formatName, String expiryDate) {
        this.amount = amount;
        this.refNumber = refNumber;
        this.state = state;
        this.rewardText = rewardText;
        this.creditedTo = creditedTo;
        this.formatName = formatName;
        this.expiryDate = expiryDate;
    }

    private ScratchCardItem(Parcel in) {
        // Reads a float, an int, then five strings, in exactly the order writeToParcel writes
        // them.
        this(in.readFloat(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public float getAmount() {
        return amount;
    }

    public int getRefNumber() {
        return refNumber;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getCreditedTo() {
        return creditedTo;
    }

    public String getFormatName() {
        return formatName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    /** Not yet scratched, as the card list shows it. */
    public boolean isScratchable() {
        // Calling equalsIgnoreCase on the literal keeps a null state from throwing; "Unscratched"
        // and "UNSCRATCHED" both match.
        return "unscratched".equalsIgnoreCase(state);
    }

    public boolean isPending() {
        // A state that matches neither word gives false here and in isScratchable.
        return "pending".equalsIgnoreCase(state);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
        dest.writeInt(refNumber);
        dest.writeString(state);
        dest.writeString(rewardText);
        dest.writeString(creditedTo);
        dest.writeString(formatName);
        dest.writeString(expiryDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScratchCardItem> CREATOR = new Creator<ScratchCardItem>() {
        @Override
        public ScratchCardItem createFromParcel(Parcel in) {
            return new ScratchCardItem(in);
        }

        @Override
        public ScratchCardItem[] newArray(int size) {
            return new ScratchCardItem[size];
        }
    };
}
