/*
 * Wraps one linked flag in a Parcelable so it can be passed between Android components.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class IsLoyaltyLinked implements Parcelable {

    private final boolean linked;

    /**
     * Reads the flag back as one byte, where any nonzero value means true; this matches
     * writeToParcel, which writes 1 or 0.
     */
    protected IsLoyaltyLinked(Parcel in) {
        linked = in.readByte() != 0;
    }

    public IsLoyaltyLinked(boolean Linked){
        this.linked = Linked;
    }

    public boolean isLinked() {
        return linked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (linked ? 1 : 0));
    }

    /**
     * Static CREATOR that Android uses to rebuild instances from a Parcel.
     */
    public static final Creator<IsLoyaltyLinked> CREATOR = new Creator<IsLoyaltyLinked>() {
        @Override
        public IsLoyaltyLinked createFromParcel(Parcel in) {
            return new IsLoyaltyLinked(in);
        }

        @Override
        public IsLoyaltyLinked[] newArray(int size) {
            return new IsLoyaltyLinked[size];
        }
    };
}
