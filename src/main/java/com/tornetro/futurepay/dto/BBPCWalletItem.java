package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A linked BBPC loyalty card with its balances, member, validity and status.
 */
public final class BBPCWalletItem implements Parcelable {
    private final String cardNo;
    private final double totalBalance;
    private final double currentBalance;
    private final String memberName;
    private final String startDate;
    private final String endDate;
    private final String status;
    private final String extra;

    /** From a balance response: amounts as the back end writes them, e.g. "1,250.00". */
    public BBPCWalletItem(String totalBalance, String currentBalance, String cardNo, String memberName,
                String startDate, String endDate, String status) {
        this(cardNo, parseAmount(totalBalance), parseAmount(currentBalance), memberName, startDate, endDate, status, null);
    }

    private BBPCWalletItem(String cardNo, double totalBalance, double currentBalance, String memberName,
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

    /** From the membership screen: the card's one balance, its holder, issue and expiry dates and tier. */
    public BBPCWalletItem(String cardNumber, double balance, String customerName, String issueDate,
                          String expiryDate, String tier, String status) {
        this(cardNumber, balance, balance, customerName, issueDate, expiryDate, status, tier);
    }

    private static double parseAmount(String amount) {
        try {
            return amount == null || amount.trim().isEmpty() ? 0 : Double.parseDouble(amount.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private BBPCWalletItem(Parcel in) {
        this(in.readString(), in.readDouble(), in.readDouble(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    public static final Creator<BBPCWalletItem> CREATOR = new Creator<BBPCWalletItem>() {
        @Override
        public BBPCWalletItem createFromParcel(Parcel in) {
            return new BBPCWalletItem(in);
        }

        @Override
        public BBPCWalletItem[] newArray(int size) {
            return new BBPCWalletItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeDouble(totalBalance);
        dest.writeDouble(currentBalance);
        dest.writeString(memberName);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(status);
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
