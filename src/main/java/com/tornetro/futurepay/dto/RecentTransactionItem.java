/*
 * Holds one wallet transaction as an immutable value that Android can pass between screens in a
 * Parcel. The long constructor fills every field, and the short one delegates to it with an empty
 * note. writeToParcel writes the fields in the constructor's parameter order. The private Parcel
 * constructor reads them back in that same order through the long constructor, so the two must
 * always change together. Several getters return one field under different names, and equality
 * covers only part of the fields.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One transaction as the lists and the detail screen show it. The producers fill the same
 * positions, in the wallet lists' order: id, amount, type, status, the date and time, the
 * description (action), where it was made, the offer, format, bill and reference, the merchant,
 * its location, remarks, a flag (scratch card, price-match eligible or refunded) and a last note
 * (cashback expiry, price-match status or category).
 */
public final class RecentTransactionItem implements Parcelable {
    private final String transactionId;
    private final float amount;
    private final String type;
    private final String status;
    private final String action;
    private final String date;
    private final String time;
    private final String location;
    private final String offerName;
    private final String format;
    private final String billNo;
    private final String reference;
    private final String merchantName;
    private final String merchantId;
    private final String currency;
    /**
     * Written to the Parcel as a single byte, 1 or 0, and read back as true for any nonzero byte.
     */
    private final boolean flag;
    /**
     * Empty when the short constructor is used; hasExpirableCashback treats a null note and an
     * empty note alike.
     */
    private final String note;

    /**
     * The parameter order differs from the field declaration order: date and time come before
     * action. The Parcel code follows this parameter order, not the field order.
     */
    public RecentTransactionItem(String transactionId, float amount, String type, String status, String date,
                                 String time, String action, String location, String offerName, String format,
                                 String billNo, String reference, String merchantName, String merchantId,
                                 String currency, boolean flag, String note) {
        this.transactionId = transactionId;
        this.amount = amount;
        this.type = type;
        this.status = status;
        this.action = action;
        this.date = date;
        this.time = time;
        this.location = location;
        this.offerName = offerName;
        this.format = format;
        this.billNo = billNo;
        this.reference = reference;
        this.merchantName = merchantName;
        this.merchantId = merchantId;
        this.currency = currency;
        this.flag = flag;
        this.note = note;
    }

    /** The short form, with no last note. */
    public RecentTransactionItem(String transactionId, float amount, String type, String status, String date,
                                 String time, String action, String location, String offerName, String format,
                                 String billNo, String reference, String merchantName, String merchantId,
                                 String currency, boolean flag) {
        // Passes an empty string rather than null as the note, so equals and hashCode see "" for
        // items built this way.
        this(transactionId, amount, type, status, date, time, action, location, offerName, format, billNo,
                reference, merchantName, merchantId, currency, flag, "");
    }

    private RecentTransactionItem(Parcel in) {
        // Each read must match the write at the same position in writeToParcel: the id, the
        // amount, thirteen strings from type to currency, the flag byte, then the note. Shifting
        // one read gives the wrong value to every field after it.
        this(in.readString(), in.readFloat(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readByte() != 0, in.readString());
    }

    public static final Creator<RecentTransactionItem> CREATOR = new Creator<RecentTransactionItem>() {
        @Override
        public RecentTransactionItem createFromParcel(Parcel in) {
            return new RecentTransactionItem(in);
        }

        @Override
        public RecentTransactionItem[] newArray(int size) {
            return new RecentTransactionItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeFloat(amount);
        // The array fixes the write order of the thirteen middle strings. It must stay in
        // constructor order, with date and time before action, because the Parcel constructor
        // reads them that way.
        for (String s : new String[]{type, status, date, time, action, location, offerName, format, billNo,
                reference, merchantName, merchantId, currency}) {
            dest.writeString(s);
        }
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so there are no special contents to report.
        return 0;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getId() {
        return transactionId;
    }

    public float getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getTransactionType() {
        return type;
    }

    public String getStatusLabel() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionStatus() {
        return status;
    }

    public String getAction() {
        return action;
    }

    public String getTransactionDate() {
        return date;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getFormat() {
        return format;
    }

    public String getPaymentFormat() {
        return format;
    }

    public String getWalletId() {
        return format;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillId() {
        return billNo;
    }

    public String getProductCode() {
        return reference;
    }

    public String getReference() {
        return reference;
    }

    public String getCode() {
        return reference;
    }

    public String getMerchant() {
        return merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getProvider() {
        return merchantName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getDenomination() {
        return merchantId;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean hasScratchCard() {
        return flag;
    }

    public boolean isExpiring() {
        return flag;
    }

    public String getExpiryDays() {
        return note;
    }

    /**
     * True only for a note that is neither null nor empty; an item from the short constructor,
     * whose note is "", gives false.
     */
    public boolean hasExpirableCashback() {
        return note != null && !note.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecentTransactionItem)) return false;
        RecentTransactionItem that = (RecentTransactionItem) o;
        // Only the id, amount, status, flag and note take part, so two items that differ only in
        // type, date or merchant compare equal. Float.compare treats NaN as equal to NaN and 0.0f
        // as unequal to -0.0f, unlike ==.
        return Float.compare(that.amount, amount) == 0 && flag == that.flag
                && Objects.equals(transactionId, that.transactionId) && Objects.equals(status, that.status)
                && Objects.equals(note, that.note);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal items always give equal hash
        // codes.
        return Objects.hash(transactionId, amount, status, flag, note);
    }
}
