/*
 * Immutable profile passed as a Parcelable. writeToParcel writes the six strings in field order,
 * and the private Parcel constructor reads them back in the same order through the public
 * constructor's parameters.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer's editable profile: name, e-mail, date of birth, pincode and mobile number.
 */
public final class ProfileDetails implements Parcelable {
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String dob;
    private final String pincode;
    private final String mobile;

    public ProfileDetails(String firstName, String lastName, String email, String dob, String pincode, String mobile) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.dob = dob;
        this.pincode = pincode;
        this.mobile = mobile;
    }

    private ProfileDetails(Parcel in) {
        // Arguments are evaluated left to right, so the six reads map in order to firstName
        // through mobile.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild the object from a
     * Parcel.
     */
    public static final Creator<ProfileDetails> CREATOR = new Creator<ProfileDetails>() {
        @Override
        public ProfileDetails createFromParcel(Parcel in) {
            return new ProfileDetails(in);
        }

        @Override
        public ProfileDetails[] newArray(int size) {
            return new ProfileDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This array's order is the Parcel format. Changing it without changing the constructor's
        // parameter order would shift every field on read.
        for (String s : new String[]{firstName, lastName, email, dob, pincode, mobile}) {
            dest.writeString(s);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public String getPincode() {
        return pincode;
    }

    /** The profile form asks no gender; it goes to the back end empty. */
    public String getGender() {
        return "";
    }

    public String getMobile() {
        return mobile;
    }
}
