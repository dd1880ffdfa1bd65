package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.StringUtils2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Sign-up input passed to the sign-up screens as a Parcelable. Instances are built only through
 * Builder, which validates the phone and auth id.
 */
@Keep
public final class SignUpData implements Parcelable {

    public static final String AUTH_TYPE_BASIC = "basic";
    public static final String AUTH_TYPE_IIFL = "iifl_partner_auth";
    public static final String AUTH_TYPE_OTP = "otp";
    public static final String AUTH_TYPE_THIRD_PARTY = "third_party";
    public static final String AUTH_TYPE_TOI_SSO = "toi_sso";

    String authId;
    String authToken;
    String authType;
    String userCity;
    String userCityAirportCode;
    String userEmail;
    String userFullName;
    String userPhone;

    boolean shouldUseSmartWallet;
    boolean shouldUseReferralSystem;

    /**
     * Used by Parcel to recreate instances when this object is passed in an Intent.
     */
    public static final Creator<SignUpData> CREATOR = new SignUpDataCreator();

    private SignUpData(@NonNull Builder builder) {
        // A null full name is stored as "", so this field is never null after building, though
        // other strings may be.
        if (builder.userFullName != null) {
            userFullName = builder.userFullName;
        } else {
            userFullName = "";
        }
        shouldUseSmartWallet = builder.shouldUseSmartWallet;
        shouldUseReferralSystem = builder.shouldUseReferralSystem;
        userPhone = builder.userPhone;
        userEmail = builder.userEmail;
        userCity = builder.userCity;
        userCityAirportCode = builder.userCityAirportCode;
        authType = builder.authType;
        authId = builder.authId;
        authToken = builder.authToken;
    }

    /**
     * The read order must match writeToParcel exactly: the two flags as bytes, then the eight
     * strings in the same order. Reordering either side shifts every later field.
     */
    protected SignUpData(Parcel in) {
        shouldUseSmartWallet = in.readByte() != 0;
        shouldUseReferralSystem = in.readByte() != 0;
        userFullName = in.readString();
        userPhone = in.readString();
        userEmail = in.readString();
        userCity = in.readString();
        userCityAirportCode = in.readString();
        authType = in.readString();
        authId = in.readString();
        authToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as a byte, 1 or 0. The reading constructor treats any non-zero byte
        // as true.
        dest.writeByte((byte) (shouldUseSmartWallet ? 1 : 0));
        dest.writeByte((byte) (shouldUseReferralSystem ? 1 : 0));
        dest.writeString(userFullName);
        dest.writeString(userPhone);
        dest.writeString(userEmail);
        dest.writeString(userCity);
        dest.writeString(userCityAirportCode);
        dest.writeString(authType);
        dest.writeString(authId);
        dest.writeString(authToken);
    }

    @Keep
    public static final class Builder {

        String authId;
        String authToken;
        String authType;
        String userCity;
        String userCityAirportCode;
        String userEmail;
        String userFullName;
        String userPhone;

        boolean shouldUseSmartWallet;
        boolean shouldUseReferralSystem;

        /**
         * Both flags start false. Every other field stays null until set.
         */
        public Builder(@NonNull String authType) {
            this.authType = authType;
            shouldUseReferralSystem = false;
            shouldUseSmartWallet = false;
        }

        /**
         * Copies every field, so the new builder can change a few values and build again.
         */
        public Builder(@NonNull SignUpData signUpData) {
            shouldUseSmartWallet = signUpData.shouldUseSmartWallet;
            shouldUseReferralSystem = signUpData.shouldUseReferralSystem;
            userFullName = signUpData.userFullName;
            userPhone = signUpData.userPhone;
            userEmail = signUpData.userEmail;
            userCity = signUpData.userCity;
            userCityAirportCode = signUpData.userCityAirportCode;
            authType = signUpData.authType;
            authId = signUpData.authId;
            authToken = signUpData.authToken;
        }

        /**
         * @param authId the auth id of the user; required unless the auth type is basic
         */
        public Builder authId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder authToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * Can throw IllegalStateException. The phone is checked only when supplied, and the auth
         * id for every auth type except basic.
         */
        public SignUpData build() {
            if (StringUtils2.notNullNonEmpty(userPhone)) {
                // This may rewrite userPhone to its last 10 characters, so the built object can
                // hold a shorter value than the caller passed.
                validatePhoneNumber(userPhone, true, "SignUpData Builder - User's Phone Number");
            }
            if (!AUTH_TYPE_BASIC.equals(authType)) {
                StringUtils2.notNullNonEmpty(authId, true, "SignUpData Builder - Auth ID");
            }
            return new SignUpData(this);
        }

        /**
         * Sets the flag for using the referral system.
         */
        public Builder shouldUseReferralSystem(boolean isUsingReferralSystem) {
            this.shouldUseReferralSystem = isUsingReferralSystem;
            return this;
        }

        /**
         * Sets whether the user should be signed up as a smart wallet user.
         *
         * @param isUsingSmartWallet flag that indicates user should be signed up as smart wallet user
         * @return current instance of the Builder
         */
        public Builder shouldUseSmartWallet(boolean isUsingSmartWallet) {
            this.shouldUseSmartWallet = isUsingSmartWallet;
            return this;
        }

        /**
         * @param userCity The city name of the user. Optional Parameter
         */
        public Builder userCity(String userCity) {
            this.userCity = userCity;
            return this;
        }

        /**
         * @param userCityAirportCode The airport code of the user's city. Optional Parameter
         */
        public Builder userCityAirportCode(String userCityAirportCode) {
            this.userCityAirportCode = userCityAirportCode;
            return this;
        }

        /**
         * Sets the Email Id of the user to the builder for the registration process
         *
         * @param userEmail The Email Id of the user to be registered with
         * @return The edited builder object with change sets
         */
        public Builder userEmail(String userEmail) {
            this.userEmail = userEmail;
            return this;
        }

        /**
         * Sets the full name of the user to be registered to the builder
         *
         * @param userFullName The name of the user
         * @return The edited builder object with changes to it
         */
        public Builder userFullName(String userFullName) {
            this.userFullName = userFullName;
            return this;
        }

        /**
         * Sets the phone number of the user to be registered to the builder
         *
         * @param userPhone The phone number of the user
         * @return The edited builder object with change sets
         */
        public Builder userPhone(String userPhone) {
            this.userPhone = userPhone;
            return this;
        }

        /**
         * Validate user provided phone number and trims it to last 10 characters, and assign it to {@link #userPhone}
         *
         * @param isRequired   If the field for validation is mandatory or not
         * @param fieldMessage message for the current field, for which the phone number is being validated
         * @throws IllegalStateException when the phone number is required and is shorter than 10 characters
         *                               or is not a valid number
         */
        private void validatePhoneNumber(String phoneNumber, boolean isRequired, CharSequence fieldMessage) {
            // Numbers shorter than 10 characters fail before substring, which would otherwise get
            // a negative start index.
            boolean phoneLengthInvalidIfRequired = phoneNumber.length() < 10 && isRequired;

            if (phoneLengthInvalidIfRequired) {
                throw new IllegalStateException(fieldMessage + " cannot be less than 10 characters");
            }

            // Keeps the last 10 characters and trims them. For example, "+919876543210" (13
            // characters) becomes "9876543210".
            String phoneWithLength10 = phoneNumber.substring(phoneNumber.length() - 10).trim();

            try {
                // Check if the phone number can be converted to a number. If not, throw a new Exception.
                Long.parseLong(phoneWithLength10);
                userPhone = phoneWithLength10;
            } catch (NumberFormatException numberFormatException) {
                // build always passes isRequired as true, so a non-numeric value always throws and
                // never keeps the original number.
                if (isRequired) {
                    throw new IllegalStateException(fieldMessage + " is not a valid number");
                }
            }
        }
    }
}
