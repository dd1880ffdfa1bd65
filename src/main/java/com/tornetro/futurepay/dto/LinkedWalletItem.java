package com.tornetro.futurepay.dto;

/**
 * A wallet the customer has linked (a closed wallet, or a loyalty card that can be redeemed), as
 * the account screen lists it; a BBPC card also shows its card number once known.
 */
public final class LinkedWalletItem {
    private final String walletCode;
    private final String walletName;
    private final String walletType;
    private final boolean redeemable;
    private String number;

    public LinkedWalletItem(String walletCode, String walletName, String walletType, boolean redeemable) {
        this.walletCode = walletCode;
        this.walletName = walletName;
        this.walletType = walletType;
        this.redeemable = redeemable;
    }

    public String getWalletCode() {
        return walletCode;
    }

    public String getCode() {
        return walletCode;
    }

    public String getWalletId() {
        return walletCode;
    }

    public String getWalletName() {
        return walletName;
    }

    public String getWalletType() {
        return walletType;
    }

    public boolean isRedeemable() {
        return redeemable;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
