/*
 * Read-only view of a user record mapped from JSON. It covers identity and login fields, wallet
 * details, referral flags, name, email, OTP status, city, creation time and an MQTT URL.
 */
package ai.welraro.android.sdk.data.api;

import ai.welraro.android.sdk.data.api.model.WalletDetails;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class User2Response {
    /**
     * These final fields start as null, which is not a constant expression, so the getters read
     * the field itself and see the values set by the JSON mapping. Fields without SerializedName,
     * such as id, password and userName, match JSON keys by their field names.
     */
    @Keep
    private final String id = null;
    @Keep
    private final String password = null;
    @Keep
    private final String userName = null;
    @Keep
    private final boolean waiting;
    @SerializedName("wallet_details")
    @Keep
    private final WalletDetails walletDetails = null;
    @SerializedName("referral_used")
    @Keep
    private final boolean referralUsed;
    @SerializedName("referral_redeemed")
    @Keep
    private final boolean referralRedeemed;
    @SerializedName("mqtt_url")
    @Keep
    private final String mqttUrl = null;

    @SerializedName("name") @Keep
    private final String name = null;

    @SerializedName("email") @Keep
    private final String email = null;

    @SerializedName("otp_verified") @Keep
    private final boolean otpVerified;

    @SerializedName("city") @Keep
    private final String city = null;

    @SerializedName("created_at") @Keep
    private final String createdAt = null;

    /**
     * Final booleans without initializers must be assigned here. Each one stays false unless the
     * JSON supplies a value.
     */
    User2Response() {
        waiting = false;
        referralUsed = false;
        referralRedeemed = false;
        otpVerified = false;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public boolean isReferralUsed() {
        return referralUsed;
    }

    public boolean isReferralRedeemed() {
        return referralRedeemed;
    }

    public String getMqttUrl() { return mqttUrl; }

    public String getName() { return name; }

    public String getEmail() { return email; }

    public String getCity() { return city; }

    public String getCreatedAt() { return createdAt; }

    public boolean isOtpVerified() { return otpVerified; }
}
