package com.tornetro.futurepay.dto;

import android.os.Parcel;

/**
 * A linked BBPC loyalty card with its balances, member, validity and status.
 */
public final class BBPCWalletItem extends LoyaltyCardItem {

    /** From a balance response: amounts as the back end writes them, e.g. "1,250.00". */
    public BBPCWalletItem(String totalBalance, String currentBalance, String cardNo, String memberName,
                          String startDate, String endDate, String status) {
        super(cardNo, parseAmount(totalBalance), parseAmount(currentBalance), memberName, startDate, endDate, status, null);
    }

    /** From the membership screen: the card's one balance, its holder, issue and expiry dates and tier. */
    public BBPCWalletItem(String cardNumber, double balance, String customerName, String issueDate,
                          String expiryDate, String tier, String status) {
        super(cardNumber, balance, balance, customerName, issueDate, expiryDate, status, tier);
    }

    private BBPCWalletItem(Parcel in) {
        super(in);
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
}
