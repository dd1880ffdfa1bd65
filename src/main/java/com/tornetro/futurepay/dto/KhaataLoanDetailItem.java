/*
 * Immutable record of one loan: loan id, account number, product name, dates, principal, rate,
 * balance, due and EMI amounts, status and an active flag. As an AmountEntry it reports its
 * principal as the value, with a fixed label and a fixed code; as a Parcelable it writes all
 * twelve fields and rebuilds them in the same order.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornetro.futurepay.model.AmountEntry;

public final class KhaataLoanDetailItem implements Parcelable, AmountEntry, Comparable<KhaataLoanDetailItem> {

    private final String loanId, productName, accountNumber, startDate, endDate;
    private final double principal, interestRate, balance, dueAmount, emiAmount;
    private final String status;
    private final boolean active;

    public KhaataLoanDetailItem(String loanId, double principal, String productName, String accountNumber, String startDate, String endDate, double interestRate, double balance, double dueAmount, double emiAmount, String status, boolean active) {
        this.loanId = loanId;
        this.principal = principal;
        this.productName = productName;
        this.accountNumber = accountNumber;
        this.startDate = startDate;
        this.endDate = endDate;
        this.interestRate = interestRate;
        this.balance = balance;
        this.dueAmount = dueAmount;
        this.emiAmount = emiAmount;
        this.status = status;
        this.active = active;
    }

    @Override
    public float getValue() {
        // The double principal is narrowed to float, which keeps only about seven significant
        // digits, so large or fractional amounts may be rounded.
        return (float) getPrincipal();
    }

    @Override
    public String getLabel() {
        // Label and code are the same for every instance, whatever its fields hold.
        return "Khaata";
    }

    public double getPrincipal() {
        return principal;
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getProductName() {
        return productName;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getBalance() {
        return balance;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String getCode() {
        return "09";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field; the active flag goes out
        // last as a byte, 1 or 0.
        dest.writeString(this.loanId);
        dest.writeDouble(this.principal);
        dest.writeString(this.productName);
        dest.writeString(this.accountNumber);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeDouble(this.interestRate);
        dest.writeDouble(this.balance);
        dest.writeDouble(this.dueAmount);
        dest.writeDouble(this.emiAmount);
        dest.writeString(this.status);
        dest.writeByte((byte) (this.active ? 1 : 0));
    }

    protected KhaataLoanDetailItem(Parcel in) {
        this.loanId = in.readString();
        this.principal = in.readDouble();
        this.productName = in.readString();
        this.accountNumber = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.interestRate = in.readDouble();
        this.balance = in.readDouble();
        this.dueAmount = in.readDouble();
        this.emiAmount = in.readDouble();
        this.status = in.readString();
        this.active = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; here it is a
     * separate KhaataLoanDetailItemCreator object.
     */
    public static final Creator<KhaataLoanDetailItem> CREATOR = new KhaataLoanDetailItemCreator();

    @Override
    public int compareTo(KhaataLoanDetailItem o) {
        // Every pair compares equal, so a stable sort such as Collections.sort leaves a list of
        // these items in its current order.
        return 0;
    }
}
