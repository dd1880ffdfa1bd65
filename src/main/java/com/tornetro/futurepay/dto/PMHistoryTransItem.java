/*
 * Holds one immutable history transaction entry and moves it between components as a Parcelable.
 * Instances come either from the field constructor or from CREATOR, which rebuilds them from a
 * Parcel written by writeToParcel; both paths set every field once, and afterwards the fields are
 * only read through getters.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class PMHistoryTransItem implements Parcelable {

    private final String transactionId;
    /**
     * Stored as a float, so amounts carry float precision; for example, 0.1 is held only
     * approximately.
     */
    private final float amount;
    private final String date;
    private final String description;
    private final String status;
    private final int type;

    /**
     * Field reads must mirror writeToParcel exactly: a string, a float, three strings, then an
     * int. A Parcel carries no field names, so any mismatch in order or type silently shifts
     * values into the wrong fields.
     */
    protected PMHistoryTransItem(Parcel in) {
        transactionId = in.readString();
        amount = in.readFloat();
        date = in.readString();
        description = in.readString();
        status = in.readString();
        type = in.readInt();
    }

    public static final Creator<PMHistoryTransItem> CREATOR = new Creator<PMHistoryTransItem>() {
        @Override
        public PMHistoryTransItem createFromParcel(Parcel in) {
            return new PMHistoryTransItem(in);
        }

        @Override
        public PMHistoryTransItem[] newArray(int size) {
            return new PMHistoryTransItem[size];
        }
    };

    public PMHistoryTransItem(String transactionId, float amount, String date, String description, String status, int type) {
        this.transactionId = transactionId;
        this.amount = amount;
        this.date = date;
        this.description = description;
        this.status = status;
        this.type = type;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public float getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeFloat(amount);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeInt(type);
    }
}
