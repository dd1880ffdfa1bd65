/*
 * Holds a user's name, phone, email, city, airport code and OTP flag, built only through the
 * nested Builder. The Builder can start empty or copy every field from an existing User, so a
 * caller can derive a changed copy and build it again. The constructor swaps a null name for an
 * empty string, which the first-name and last-name getters rely on. After building, only the
 * airport code can be changed, through its setter.
 */
package ai.welraro.android.sdk.data.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Class will contain User details
 */

@Keep
public final class User {
    final String name;
    final String phone;
    String email;
    String city;
    String cityAirportCode;
    boolean otpVerified;

    public String getCity() {
        return city;
    }

    public String getCityAirportCode() {
        return cityAirportCode;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        // Splits on single spaces and takes the first token, so "Ada Lovelace" gives "Ada". An
        // empty name gives "" because splitting "" yields one empty token, and a leading space
        // also gives "".
        return name.split(" ")[0];
    }

    @Nullable
    public String getLastName() {
        String lastName = null;
        // A blank or whitespace-only name returns null. Otherwise the last token is used, so "Ada
        // King Lovelace" gives "Lovelace". A single word, or "Ada " (trailing empty tokens are
        // dropped by split), gives null.
        if (name.trim().length() > 0) {
            String[] names = name.split(" ");
            if (names.length > 1) {
                lastName = names[names.length - 1];
            }
        }

        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isOtpVerified() {
        return otpVerified;
    }

    public void setCityAirportCode(String cityCode) {
        cityAirportCode = cityCode;
    }

    private User(Builder userBuilder) {
        // Storing "" instead of null keeps name.split and name.trim in the getters from throwing.
        if (userBuilder.name != null) {
            name = userBuilder.name;
        } else {
            name = "";
        }
        email = userBuilder.email;
        phone = userBuilder.phone;
        city = userBuilder.city;
        cityAirportCode = userBuilder.cityAirportCode;
        otpVerified = userBuilder.otpVerified;
    }

    @Keep
    public static final class Builder {
        String name;
        String email;
        String phone;
        String city;
        String cityAirportCode;
        boolean otpVerified;

        public Builder() {
        }

        /**
         * Copies all six fields, so build() after a few setter calls yields a modified copy and
         * leaves the source User untouched.
         */
        public Builder(User user) {
            this.name = user.name;
            this.email = user.email;
            this.phone = user.phone;
            this.city = user.city;
            this.cityAirportCode = user.cityAirportCode;
            this.otpVerified = user.otpVerified;
        }

        /**
         * Uses the builder's current values, so the same builder can build several users.
         */
        public User build() {
            return new User(this);
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder otpVerified(boolean isOtpVerified) {
            this.otpVerified = isOtpVerified;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }
    }
}
