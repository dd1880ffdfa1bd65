/*
 * Keeps the SDK's settings and the signed-up user in one private preferences file, one key per
 * value. Getters fall back to a fixed default when a key is absent. Each setter writes through
 * apply(), so the new value is visible at once and reaches disk later. Values stored together,
 * such as the account or the device token with its kind, go in one edit so they change as a unit.
 * clear() empties the whole file.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.model.User;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings and the signed-up user, in its own preferences file.
 */
public final class PrefUtils {

    /**
     * Every key below lives in this one file, which is why clear() resets all of them.
     */
    private static final String PREFS_NAME = "welraro_prefs";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MQTT_URL = "mqtt_url";
    private static final String KEY_TOTAL_OFFERS = "total_offers_count";
    private static final String KEY_NOTIFICATION_ENABLED = "notification_enabled";
    private static final String KEY_WALLET_CREATED = "wallet_created";
    private static final String KEY_SMART_WALLET = "smart_wallet_enabled";
    private static final String KEY_WALLET_FAILED_SHOWN = "wallet_creation_failed_dialog_shown";
    private static final String KEY_CONTACTS_PERMISSION_REQUESTED = "contacts_permission_requested";
    private static final String KEY_INITIAL_SYNC_DONE = "initial_data_sync_done";
    private static final String KEY_QUEUEING_ON = "queueing_on";
    private static final String KEY_LAST_RECEIVED_PUSH = "last_received_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_DEVICE_TOKEN_GCM = "device_token_gcm";
    /**
     * The three prefixes are completed at call time: "last_sync_" + "forms", "city_airport_code_"
     * + a city's name, "rationale_shown_" + a screen name.
     */
    private static final String KEY_LAST_SYNC_PREFIX = "last_sync_";
    private static final String KEY_CITY_AIRPORT_CODE_PREFIX = "city_airport_code_";
    private static final String KEY_RATIONALE_PREFIX = "rationale_shown_";
    private static final String KEY_RATED = "rated_app";
    private static final String KEY_REFERRAL_CODE = "referral_code";
    private static final String KEY_REFERRAL_URL = "referral_url";

    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only; Android returns the same
        // preferences object for the same name on each call.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static User getUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // The user is stored as JSON through the shared Gson. This returns null when nothing was
        // saved or after saveUser(null).
        return json == null ? null : JsonManager.getInstance().getGson().fromJson(json, User.class);
    }

    public static void saveUser(Context context, User user) {
        // Putting a null string removes the key, so a later getUser returns null.
        prefs(context).edit().putString(KEY_USER, user == null ? null : JsonManager.getInstance().getGson().toJson(user)).apply();
    }

    /** The back end's id of the signed-up user, "" before sign-up. */
    public static String getUserId(Context context) {
        // An empty string, not null, is the signed-out value, so callers test with isEmpty().
        return prefs(context).getString(KEY_USER_ID, "");
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, null);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSWORD, null);
    }

    public static String getMqttUrl(Context context) {
        return prefs(context).getString(KEY_MQTT_URL, null);
    }

    /** Keeps what the back end's sign-up answer gives: the user's id and the chat connection's account. */
    public static void saveAccount(Context context, String userId, String username, String password, String mqttUrl) {
        // All four are written in one edit, so a reader never sees a new id with an old account.
        prefs(context).edit().putString(KEY_USER_ID, userId).putString(KEY_USERNAME, username)
                .putString(KEY_PASSWORD, password).putString(KEY_MQTT_URL, mqttUrl).apply();
    }

    public static int getTotalOffersCount(Context context) {
        // -1 marks a count never stored, kept apart from a real count of 0.
        return prefs(context).getInt(KEY_TOTAL_OFFERS, -1);
    }

    public static void setTotalOffersCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_TOTAL_OFFERS, count).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        // Defaults to true, so notifications are on until the user turns them off.
        return prefs(context).getBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_ENABLED, enabled).apply();
    }

    public static boolean isWalletCreated(Context context) {
        return prefs(context).getBoolean(KEY_WALLET_CREATED, false);
    }

    public static void setWalletCreated(Context context, boolean created) {
        prefs(context).edit().putBoolean(KEY_WALLET_CREATED, created).apply();
    }

    /** Whether the host asked for a smart wallet at sign-up (SignUpData.Builder.shouldUseSmartWallet). */
    public static boolean isSmartWalletEnabledForClient(Context context) {
        return prefs(context).getBoolean(KEY_SMART_WALLET, false);
    }

    public static void setSmartWalletEnabledForClient(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SMART_WALLET, enabled).apply();
    }

    public static boolean hasWalletCreationFailedDialogShown(Context context) {
        return prefs(context).getBoolean(KEY_WALLET_FAILED_SHOWN, false);
    }

    public static void setWalletCreationFailedDialogShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_WALLET_FAILED_SHOWN, shown).apply();
    }

    public static boolean hasContactsPermissionBeenRequested(Context context) {
        return prefs(context).getBoolean(KEY_CONTACTS_PERMISSION_REQUESTED, false);
    }

    public static void setContactsPermissionRequested(Context context, boolean requested) {
        prefs(context).edit().putBoolean(KEY_CONTACTS_PERMISSION_REQUESTED, requested).apply();
    }

    public static boolean isInitialDataSyncDone(Context context) {
        return prefs(context).getBoolean(KEY_INITIAL_SYNC_DONE, false);
    }

    public static void setInitialDataSyncDone(Context context, boolean done) {
        prefs(context).edit().putBoolean(KEY_INITIAL_SYNC_DONE, done).apply();
    }

    public static boolean getLastQueueingStatus(Context context) {
        return prefs(context).getBoolean(KEY_QUEUEING_ON, false);
    }

    public static void setQueueingOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_QUEUEING_ON, on).apply();
    }

    public static String getLastReceivedPush(Context context) {
        return prefs(context).getString(KEY_LAST_RECEIVED_PUSH, null);
    }

    public static void setLastReceivedPush(Context context, String pushId) {
        prefs(context).edit().putString(KEY_LAST_RECEIVED_PUSH, pushId).apply();
    }

    public static String getDeviceToken(Context context) {
        return prefs(context).getString(KEY_DEVICE_TOKEN, null);
    }

    /** Whether the stored push token is a GCM one (else FCM). */
    public static boolean isDeviceTokenGcm(Context context) {
        // Defaults to true even when no token has been stored.
        return prefs(context).getBoolean(KEY_DEVICE_TOKEN_GCM, true);
    }

    public static void setDeviceToken(Context context, String token, boolean gcm) {
        // The token and its kind go in one edit so they never disagree.
        prefs(context).edit().putString(KEY_DEVICE_TOKEN, token).putBoolean(KEY_DEVICE_TOKEN_GCM, gcm).apply();
    }

    /** The time of the last sync of one kind of data (business, forms, tasks); -1 asks for a full sync. */
    private static void setLastDataSyncTime(Context context, String kind, int time) {
        // For example, kind "tasks" writes the int under "last_sync_tasks".
        prefs(context).edit().putInt(KEY_LAST_SYNC_PREFIX + kind, time).apply();
    }

    public static void setLastBusinessDataSyncTime(Context context, int time) {
        setLastDataSyncTime(context, "business", time);
    }

    public static void setLastFormsDataSyncTime(Context context, int time) {
        setLastDataSyncTime(context, "forms", time);
    }

    public static void setLastTasksDataSyncTime(Context context, int time) {
        setLastDataSyncTime(context, "tasks", time);
    }

    /** The airport code the host gave with this city at sign-up, or null. */
    public static String getCityAirportCode(Context context, String city) {
        // Keyed by the city string as given, so a city differing only in case or spelling is a
        // separate entry.
        return prefs(context).getString(KEY_CITY_AIRPORT_CODE_PREFIX + city, null);
    }

    public static void setCityAirportCode(Context context, String city, String code) {
        prefs(context).edit().putString(KEY_CITY_AIRPORT_CODE_PREFIX + city, code).apply();
    }

    /** The user's referral code and link, which the sign-up answer gives a user of the referral system. */
    public static String getReferralCode(Context context) {
        return prefs(context).getString(KEY_REFERRAL_CODE, null);
    }

    public static String getReferralUrl(Context context) {
        return prefs(context).getString(KEY_REFERRAL_URL, null);
    }

    public static void saveReferral(Context context, String code, String url) {
        prefs(context).edit().putString(KEY_REFERRAL_CODE, code).putString(KEY_REFERRAL_URL, url).apply();
    }

    /** Whether the user has gone to rate the app in its store. */
    public static boolean hasRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    /** True the first time a screen asks for this permission's rationale, false from then on. */
    public static boolean isFirstRunRationale(Context context, String screen) {
        SharedPreferences prefs = prefs(context);
        // An absent key reads false, so the first call finds first = true.
        boolean first = !prefs.getBoolean(KEY_RATIONALE_PREFIX + screen, false);
        if (first) {
            // Marks the screen, so every later call for it returns false, until clear().
            prefs.edit().putBoolean(KEY_RATIONALE_PREFIX + screen, true).apply();
        }
        return first;
    }

    /** Forgets the user and everything kept for them (log out). */
    public static void clear(Context context) {
        // After this, getUserId returns "", isNotificationEnabled is true again, and each
        // rationale counts as a first run once more.
        prefs(context).edit().clear().apply();
    }
}
