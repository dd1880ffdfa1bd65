package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.User2Response;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the user up with the back end and keeps the device's push token registered there.
 */
public final class PushTokenManager {

    private PushTokenManager() {
    }

    /** Hands the stored push token to the back end again, for a user who has signed up. */
    static void init(Application application) {
        String token = PrefUtils.getDeviceToken(application);
        if (token != null) {
            sendToken(application, token, PrefUtils.isDeviceTokenGcm(application));
        }
    }

    /** Stores the device's push token and sends it to CleverTap and, once the user has signed up, to the back end. */
    static void register(Context context, String token, boolean gcm) {
        PrefUtils.setDeviceToken(context, token, gcm);
        AnalyticsManager.pushDeviceTokenToCleverTap(context, token, gcm);
        sendToken(context, token, gcm);
    }

    private static void sendToken(Context context, String token, boolean gcm) {
        String userId = PrefUtils.getUserId(context);
        if (userId.isEmpty()) {
            return;
        }
        Map<String, String> device = new HashMap<>();
        device.put("token", token);
        device.put("type", gcm ? "gcm" : "fcm");
        UserManager.service().registerDevice(userId, device).enqueue(UserManager.answer(null, response -> true));
    }

    /** A user who has signed up before is answered with the stored user. */
    static void handleExistingUser(Context context, Callback<User> callback) {
        User user = WelraroCache.INSTANCE.getUser();
        if (user != null) {
            callback.success(user);
        } else {
            callback.failure(new WelraroException(1, "No stored user for user id " + PrefUtils.getUserId(context)));
        }
    }

    static void signUpUser(SignUpData signUpData, Callback<User> callback) {
        signUp(signUpData, callback);
    }

    /**
     * Creates the user on the back end. Its answer gives the user's id, the chat connection's
     * account and the user's details as the back end holds them; they are stored and the push
     * token, when there is one, follows.
     */
    public static void signUp(SignUpData signUpData, Callback<User> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("auth_type", signUpData.authType);
        body.addProperty("auth_id", signUpData.authId);
        body.addProperty("auth_token", signUpData.authToken);
        body.addProperty("phone", signUpData.userPhone);
        body.addProperty("email", signUpData.userEmail);
        body.addProperty("name", signUpData.userFullName);
        body.addProperty("city", signUpData.userCity);
        body.addProperty("use_smart_wallet", signUpData.shouldUseSmartWallet);
        body.addProperty("use_referral", signUpData.shouldUseReferralSystem);
        UserManager.service().signUp(body).enqueue(UserManager.answer(callback, response -> {
            Context context = JsonManager.getInstance().getContext();
            User2Response answer = JsonManager.getInstance().getGson().fromJson(response.getData(), User2Response.class);
            PrefUtils.saveAccount(context, answer.getId(), answer.getUserName(), answer.getPassword(), answer.getMqttUrl());
            PrefUtils.setSmartWalletEnabledForClient(context, signUpData.shouldUseSmartWallet);
            if (response.getData().has("referral_code") && response.getData().has("referral_url")) {
                PrefUtils.saveReferral(context, response.getData().get("referral_code").getAsString(),
                        response.getData().get("referral_url").getAsString());
            }
            User user = new User.Builder()
                    .name(StringUtils2.notNullNonEmpty(answer.getName()) ? answer.getName() : signUpData.userFullName)
                    .email(StringUtils2.notNullNonEmpty(answer.getEmail()) ? answer.getEmail() : signUpData.userEmail)
                    .city(StringUtils2.notNullNonEmpty(answer.getCity()) ? answer.getCity() : signUpData.userCity)
                    .phone(signUpData.userPhone)
                    .otpVerified(answer.isOtpVerified())
                    .build();
            if (signUpData.userCityAirportCode != null) {
                user.setCityAirportCode(signUpData.userCityAirportCode);
                PrefUtils.setCityAirportCode(context, user.getCity(), signUpData.userCityAirportCode);
            }
            WelraroCache.INSTANCE.setUser(user);
            if (answer.getWalletDetails() != null) {
                WelraroSingleton.INSTANCE.handleWalletDetailsFromApiResponse(context, answer.getWalletDetails());
            }
            init((Application) context);
            WelraroMqttClient.getInstance(context).connect(answer.getUserName());
            return user;
        }));
    }

    /** The airport code the host gave with this city at sign-up, or null for another city. */
    static String getCityAirportCode(Context context, String city) {
        return PrefUtils.getCityAirportCode(context, city);
    }
}
