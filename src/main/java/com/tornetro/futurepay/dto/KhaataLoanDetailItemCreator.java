package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a KhaataLoanDetailItem from a Parcel, in the order writeToParcel wrote it.
 */
final class KhaataLoanDetailItemCreator implements Parcelable.Creator<KhaataLoanDetailItem> {
    @Override
    public KhaataLoanDetailItem createFromParcel(Parcel in) {
        return new KhaataLoanDetailItem(in);
    }

    @Override
    public KhaataLoanDetailItem[] newArray(int size) {
        return new KhaataLoanDetailItem[size];
    }
}
