/*
 * Carries the sign-up form's values to the next screen as an immutable Parcelable. writeToParcel
 * writes the ten strings in constructor order and then the consent flag as one byte. The private
 * Parcel constructor reads them back in that same order through the public constructor. The
 * password, gender, city, state and address getters return constant empty strings, so every
 * instance yields empty values for them.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sign-up form collected, carried to the one-time-code screen that registers the member.
 * The form asks for no password, gender or postal address; those go to the back end empty.
 */
public final class SignUpRequest implements Parcelable {
    private final String mobile;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String dateOfBirth;
    private final String pinCode;
    private final String promoCode;
    private final String promoId;
    private final String latitude;
    private final String longitude;
    /**
     * Written as byte 1 or 0 and restored as true for any nonzero byte.
     */
    private final boolean consent;

    public SignUpRequest(String mobile, String firstName, String lastName, String email, String dateOfBirth,
                         String pinCode, String promoCode, String promoId, String latitude, String longitude,
                         boolean consent) {
        this.mobile = mobile;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        this.pinCode = pinCode;
        this.promoCode = promoCode;
        this.promoId = promoId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.consent = consent;
    }

    private SignUpRequest(Parcel in) {
        // Reads ten strings, from mobile through longitude, then the consent byte; this order must
        // mirror writeToParcel exactly.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readByte() != 0);
    }

    public static final Creator<SignUpRequest> CREATOR = new Creator<SignUpRequest>() {
        @Override
        public SignUpRequest createFromParcel(Parcel in) {
            return new SignUpRequest(in);
        }

        @Override
        public SignUpRequest[] newArray(int size) {
            return new SignUpRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order is the constructor's parameter order, which the Parcel constructor
        // depends on.
        for (String s : new String[]{mobile, firstName, lastName, email, dateOfBirth, pinCode, promoCode, promoId,
                latitude, longitude}) {
            dest.writeString(s);
        }
        dest.writeByte((byte) (consent ? 1 : 0));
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

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPinCode() {
        return pinCode;
    }

    /**
     * Returns a constant empty string; no field stores a password.
     */
    public String getPassword() {
        return "";
    }

    public String getGender() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getState() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
