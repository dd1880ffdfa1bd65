/*
 * Describes one wallet with its code, name, amount limits, card types and flags, and passes it
 * between components as a Parcelable. Static helpers work on bare wallet codes: they map a code to
 * a display name or test it against fixed values. Instance checks apply the same tests to this
 * item's own code. Natural ordering is by walletCode string, and getText returns that code for
 * TextProvider.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornetro.futurepay.callback.TextProvider;
import com.tornetro.futurepay.state.WalletExpiryState;

import java.util.List;

public final class WalletItem implements Parcelable, TextProvider, Comparable {

    private final String walletCode;
    private final String name;
    private final float minAmount;
    private final float maxAmount;
    private final String type;
    private final List<String> cardTypes;
    private final boolean active;
    private final boolean redeemable;
    private boolean favourite;
    private String imageUrl;
    private String termsUrl;

    /**
     * Reads fields in exactly writeToParcel's order, ending with favourite. createStringArrayList
     * rebuilds cardTypes as a new list, and a null list written by writeStringList comes back as
     * null.
     */
    protected WalletItem(Parcel in) {
        walletCode = in.readString();
        name = in.readString();
        minAmount = in.readFloat();
        maxAmount = in.readFloat();
        type = in.readString();
        cardTypes = in.createStringArrayList();
        active = in.readByte() != 0;
        redeemable = in.readByte() != 0;
        imageUrl = in.readString();
        termsUrl = in.readString();
        favourite = in.readByte() != 0;
    }

    public static final Creator<WalletItem> CREATOR = new Creator<WalletItem>() {
        @Override
        public WalletItem createFromParcel(Parcel in) {
            return new WalletItem(in);
        }

        @Override
        public WalletItem[] newArray(int size) {
            return new WalletItem[size];
        }
    };

    public WalletItem(String walletCode, String name, float minAmount, float maxAmount,
                      String type, List<String> cardTypes, boolean active, boolean redeemable,
                      String imageUrl, String termsAndConditionUrl, boolean favourite) {
        this.walletCode = walletCode;
        this.name = name;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.type = type;
        this.cardTypes = cardTypes;
        this.active = active;
        this.redeemable = redeemable;
        this.imageUrl = imageUrl;
        this.termsUrl = termsAndConditionUrl;
        this.favourite = favourite;
    }

    /**
     * Prefers the item's own name and falls back to the fixed table in nameForCode only when no
     * item is given; for example, nameOf(null, "99") returns an empty string.
     */
    public static String nameOf(WalletItem walletItem, String walletCode) {
        return walletItem == null ? nameForCode(walletCode) : walletItem.getName();
    }

    /**
     * These static code checks call equals on the argument, so a null code throws
     * NullPointerException; the "09" check below compares from the literal side and returns false
     * for null instead.
     */
    public static boolean isBbpcCode(String walletCode) {
        return walletCode.equals("04");
    }

    public static boolean isPaybackCode(String walletCode) {
        return walletCode.equals("05");
    }

    /**
     * Looks the code up in a fixed table of display names. A code outside the table, such as "07",
     * returns an empty string, and a null code throws NullPointerException from the String switch.
     */
    public static String nameForCode(String walletCode) {
        switch (walletCode) {
            case "01":
                return "Big Bazaar Wallet";
            case "02":
                return "Central Wallet";
            case "03":
                return "Brand Factory Wallet";
            case "04":
                return "BBPC";
            case "05":
                return "Payback";
            case "06":
                return "fbb Wallet";
            case "08":
                return "Easyday Wallet";
            case "11":
                return "Home Town Wallet";
            case "15":
                return "Quikwallet";
            case "EDSC":
                return "Easyday Club Card";
            default:
                return "";
        }
    }

    /** The Khaata loan's wallet. */
    public static boolean isKhaataWallet(String walletCode) {
        return "09".equals(walletCode);
    }

    /** BBPC, Payback and the Easyday club card sit under a main wallet. */
    public boolean isSubWallet() {
        // Codes "04", "05" and "EDSC" count as sub-wallets; any other code, such as "01", does
        // not.
        return isBbpc() || isPayback() || walletCode.equals("EDSC");
    }

    /** A wallet money is added to (it has a top-up limit). */
    public boolean isRecharge() {
        // Uses only maxAmount: a limit of 0 or below means no top-up, so maxAmount 500 gives true
        // and 0 gives false.
        return maxAmount > 0;
    }

    public static boolean isQuikwalletCode(String walletCode) {
        return walletCode.equals("15");
    }

    /**
     * Compares codes as strings, reading the other item's code through getText; for example, "15"
     * sorts before "EDSC", and "05" before "10".
     */
    public int compareByCode(WalletItem walletItem) {
        return this.walletCode.compareTo(walletItem.getText());
    }

    @Override
    public String getText() {
        return walletCode;
    }

    public boolean isFrequentlyUsed() {
        return favourite;
    }

    public String getWalletCode() {
        return walletCode;
    }

    public String getName() {
        return name;
    }

    public float getMinAmount() {
        return minAmount;
    }

    @Override
    public int compareTo(Object o) {
        // The cast from the raw Comparable argument throws ClassCastException for anything but a
        // WalletItem.
        return this.compareByCode((WalletItem) o);
    }

    public List<String> getCardTypes() {
        return cardTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBbpc() {
        return walletCode.equals("04");
    }

    public boolean isQuikwallet() {
        return walletCode.equals("15");
    }

    /**
     * Ignores this wallet's own fields and returns the pending state of the shared
     * WalletExpiryState singleton, so every WalletItem gives the same answer at a given moment.
     */
    public boolean isSyncEnabled() {
        return WalletExpiryState.getInstance().isPending();
    }

    public boolean isPayback() {
        return walletCode.equals("05");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public boolean isRedeemable() {
        return redeemable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(walletCode);
        dest.writeString(name);
        dest.writeFloat(minAmount);
        dest.writeFloat(maxAmount);
        dest.writeString(type);
        dest.writeStringList(cardTypes);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (redeemable ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(termsUrl);
        dest.writeByte((byte) (favourite ? 1 : 0));
    }
}
