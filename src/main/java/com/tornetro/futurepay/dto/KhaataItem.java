/*
 * Holds one item with eligibility, status, type, mandate id, amount, description, enabled flag and
 * remark, and can be passed through an Android Parcel. Instances come from the full constructor or
 * from the Parcel constructor via CREATOR, which reads the fields back in the order writeToParcel
 * wrote them. compareTo splits items into two groups by whether the mandate id is an empty string.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class KhaataItem implements Parcelable, Comparable<KhaataItem> {
    private boolean eligible;
    private String status;
    private String type;
    private String mandateId;
    private double amount;
    private String description;
    private boolean enabled;
    private String remark;

    /**
     * Public string values for comparing against status and type; they are not final, so any code
     * can reassign them.
     */
    public static String statusEligible = "eligible";
    public static String statusAttempted = "attempted";
    public static String statusPending = "pending";
    public static String statusApproved = "approved";
    public static String statusFailed = "failed";
    public static String typeMandatory = "mandatory";
    public static String typeNonMandatory = "nonMandatory";
    public static String statusKycPending = "kycPending";
    public static String statusMandateCompleted = "MandateCompleted";
    public static String statusMandateCreated = "MandateCreated";
    public static String statusForcedExit = "forcedExit";


    public KhaataItem(boolean eligible, String status, String type, String mandateId, double amount, String description, boolean enabled, String remark) {
        this.eligible = eligible;
        this.status = status;
        this.type = type;
        this.mandateId = mandateId;
        this.amount = amount;
        this.description = description;
        this.enabled = enabled;
        this.remark = remark;
    }

    /**
     * Items whose mandateId is empty but not null sort before all others, including null.
     * Two items in the same group compare as 0.
     */
    @Override
    public int compareTo(KhaataItem o) {
        // TextUtils.isEmpty is true for null as well as "", so the explicit null check is what
        // keeps null ids in the non-empty group; e.g. comparing "" with null gives -1.
        boolean thisEmpty = mandateId != null && TextUtils.isEmpty(mandateId);
        boolean otherEmpty = o.getMandateId()!=null && TextUtils.isEmpty(o.getMandateId());
        // Returning 0 within a group means a stable sort such as Collections.sort keeps the items'
        // earlier order inside each group.
        if (thisEmpty == otherEmpty){
            return 0;
        }
        return thisEmpty ? -1 : 1;
    }

    public String getMandateId() {
        return mandateId;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 or 0; the field order here must stay identical to
        // the Parcel constructor, or every later field is read into the wrong slot.
        dest.writeByte((byte) (this.eligible ? 1 : 0));
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeString(this.mandateId);
        dest.writeDouble(this.amount);
        dest.writeString(this.description);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.remark);
    }

    protected KhaataItem(Parcel in) {
        // Any nonzero byte reads back as true.
        this.eligible = in.readByte() != 0;
        this.status = in.readString();
        this.type = in.readString();
        this.mandateId = in.readString();
        this.amount = in.readDouble();
        this.description = in.readString();
        this.enabled = in.readByte() != 0;
        this.remark = in.readString();
    }

    public static final Creator<KhaataItem> CREATOR = new Creator<KhaataItem>() {
        @Override
        public KhaataItem createFromParcel(Parcel source) {
            return new KhaataItem(source);
        }

        @Override
        public KhaataItem[] newArray(int size) {
            return new KhaataItem[size];
        }
    };
}
