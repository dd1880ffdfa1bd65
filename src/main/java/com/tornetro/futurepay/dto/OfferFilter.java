/*
 * Carries five boolean switches between Android components as a Parcelable, where each flag
 * travels as a single byte, 1 for true and 0 for false.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class OfferFilter implements Parcelable {

    private boolean flag1, flag2, flag3, flag4, flag5;

    /**
     * Reads the flags in the same order writeToParcel writes them; any nonzero byte counts as
     * true, so reordering either side would swap flag values without any error.
     */
    protected OfferFilter(Parcel in) {
        flag1 = in.readByte() != 0;
        flag2 = in.readByte() != 0;
        flag3 = in.readByte() != 0;
        flag4 = in.readByte() != 0;
        flag5 = in.readByte() != 0;
    }

    public static final Creator<OfferFilter> CREATOR = new Creator<OfferFilter>() {
        @Override
        public OfferFilter createFromParcel(Parcel in) {
            return new OfferFilter(in);
        }

        @Override
        public OfferFilter[] newArray(int size) {
            return new OfferFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (flag1 ? 1 : 0));
        dest.writeByte((byte) (flag2 ? 1 : 0));
        dest.writeByte((byte) (flag3 ? 1 : 0));
        dest.writeByte((byte) (flag4 ? 1 : 0));
        dest.writeByte((byte) (flag5 ? 1 : 0));
    }
}
