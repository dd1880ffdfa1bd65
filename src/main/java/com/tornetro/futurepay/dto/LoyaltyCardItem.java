/*
 * Holds a card's eight values immutably and moves them through a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 * The subclasses' string constructors use parseAmount to turn back-end amounts into doubles.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A loyalty card (BBPC or EDSC) with its balances, member, validity and status; the subclasses
 * add only their constructors and Parcel creators.
 */
public abstract class LoyaltyCardItem implements Parcelable {
    private final String cardNo;
    private final double totalBalance;
    private final double currentBalance;
    private final String memberName;
    private final String startDate;
    private final String endDate;
    private final String status;
    /**
     * This holds a value specific to the subclass: the tier for BBPC, the membership id for EDSC,
     * and null when built from a balance response.
     */
    private final String extra;

    LoyaltyCardItem(String cardNo, double totalBalance, double currentBalance, String memberName,
                    String startDate, String endDate, String status, String extra) {
        this.cardNo = cardNo;
        this.totalBalance = totalBalance;
        this.currentBalance = currentBalance;
        this.memberName = memberName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
        this.extra = extra;
    }

    /** Reads what writeToParcel wrote, in the same order. */
    LoyaltyCardItem(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in parameter order, matching
        // writeToParcel.
        this(in.readString(), in.readDouble(), in.readDouble(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    /** An amount as the back end writes it, e.g. "1,250.00"; a blank or unreadable one is 0. */
    static double parseAmount(String amount) {
        try {
            // Commas are stripped before parsing, so " 1,250.00 " becomes 1250.0. Null or blank
            // gives 0 without parsing.
            return amount == null || amount.trim().isEmpty() ? 0 : Double.parseDouble(amount.replace(",", "").trim());
        } catch (NumberFormatException e) {
            // Unreadable text gives 0 rather than failing the whole item.
            return 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeDouble(totalBalance);
        dest.writeDouble(currentBalance);
        dest.writeString(memberName);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(status);
        // writeString accepts null, so a null extra from a balance response comes back as null.
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardNo() {
        return cardNo;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    /**
     * This returns the total, not the current balance. The membership-screen constructors set both
     * to the same value.
     */
    public double getBalance() {
        return totalBalance;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }
}
