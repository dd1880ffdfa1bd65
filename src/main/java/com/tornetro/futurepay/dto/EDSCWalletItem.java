package com.tornetro.futurepay.dto;

import android.os.Parcel;

/**
 * An Easyday (EDSC) membership card with its balances, member, validity and status.
 */
public final class EDSCWalletItem extends LoyaltyCardItem {

    /** From a balance response: amounts as the back end writes them, e.g. "1,250.00". */
    public EDSCWalletItem(String totalBalance, String currentBalance, String cardNo, String memberName,
                          String startDate, String endDate, String status) {
        super(cardNo, parseAmount(totalBalance), parseAmount(currentBalance), memberName, startDate, endDate, status, null);
    }

    /** From the membership screen: the card's one balance, its holder, validity, status and membership id. */
    public EDSCWalletItem(double balance, String cardNumber, String customerName, String issueDate,
                          String expiryDate, String status, String membershipId) {
        super(cardNumber, balance, balance, customerName, issueDate, expiryDate, status, membershipId);
    }

    private EDSCWalletItem(Parcel in) {
        super(in);
    }

    public static final Creator<EDSCWalletItem> CREATOR = new Creator<EDSCWalletItem>() {
        @Override
        public EDSCWalletItem createFromParcel(Parcel in) {
            return new EDSCWalletItem(in);
        }

        @Override
        public EDSCWalletItem[] newArray(int size) {
            return new EDSCWalletItem[size];
        }
    };
}
