/*
 * Wraps Android SharedPreferences for two private files, "app_details" and "customer_details". The
 * generic put and get helpers open the named file and write through apply(); the typed accessors
 * below are built on them. Customer ids, token, names, e-mail and other personal fields are
 * written encrypted through CryptoUtils and read back through decryptIfRequired. Flags, the mobile
 * number and the JSON caches are stored plain. clearCustomerDetails blanks most customer keys and
 * resets four in-memory singletons, so afterwards the getters return their defaults.
 */
package com.tornetro.futurepay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.dto.FutureDealCountResponse;
import com.tornetro.futurepay.dto.GetDeeplinkMappingResponse;
import com.tornetro.futurepay.dto.InAppNotification;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.state.DealCountState;
import com.tornetro.futurepay.state.SingletonHolder;
import com.tornetro.futurepay.state.WalletDetails;
import com.tornetro.futurepay.state.WalletExpiryState;

import java.util.HashSet;
import java.util.Set;

public final class CustomerPrefs {

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the new value. None of the put helpers reports a failed write.
     */
    public static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringSet(Context context, String fileName, String key, Set<String> value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The key is a string resource resolved on the application instance rather than a passed
     * Context; a missing entry reads as "".
     */
    public static String getStringByResId(String fileName, int keyResId) {
        SharedPreferences preferences = FPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String keyStr = FPApplication.getInstance().getString(keyResId);
        return preferences.getString(keyStr, "");
    }

    /**
     * A null context returns "" instead of throwing, and a missing key also gives "", so callers
     * cannot tell the two apart.
     */
    public static String getString(Context context, String fileName, String key) {
        String value = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            value = preferences.getString(key, "");
        }
        return value;
    }

    /**
     * A null context yields a new empty set. The set SharedPreferences returns must not be
     * modified in place; copy it before changing it.
     */
    public static Set<String> getStringSet(Context context, String fileName, String key) {
        Set<String> list = new HashSet<>();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            list = preferences.getStringSet(key, new HashSet<String>());
        }
        return list;
    }

    /**
     * Unlike getString, this has no null check, so context must be non-null. The same applies to
     * getLong.
     */
    public static boolean getBoolean(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Returns 0 when the resource-named key was never written.
     */
    public static int getIntByResId(String fileName, int keyResId) {
        SharedPreferences preferences = FPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String keyStr = FPApplication.getInstance().getString(keyResId);
        return preferences.getInt(keyStr, 0);
    }

    public static long getLong(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    /**
     * Writes the value under the key text resolved from keyResId, the same text getIntByResId
     * reads.
     */
    public static void putIntByResId(String fileName, int keyResId, int value) {
        SharedPreferences preferences = FPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String keyStr = FPApplication.getInstance().getString(keyResId);
        editor.putInt(keyStr, value);
        editor.apply();
    }

    public static void putStringByResId(String fileName, int keyResId, String value) {
        SharedPreferences preferences = FPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String keyStr = FPApplication.getInstance().getString(keyResId);
        editor.putString(keyStr, value);
        editor.apply();
    }

    /**
     * Reads as false until setProfileUpdateCheck stores a value.
     */
    public static boolean isProfileUpdateCheck(Context context) {
        return getBoolean(context, "app_details", "profile_update_check");
    }

    public static void setProfileUpdateCheck(Context context, boolean value) {
        putBoolean(context, "app_details", "profile_update_check", value);
    }

    /** The ids of the banners the customer saved on the offers screen. */
    public static Set<String> getFavouriteBannerIds(Context context) {
        return getStringSet(context, "app_details", "favourite_banner_ids");
    }

    public static void setFavouriteBannerIds(Context context, Set<String> ids) {
        putStringSet(context, "app_details", "favourite_banner_ids", ids);
    }

    /**
     * Clearing stores "" rather than removing the key; readers through getString see "" in both
     * cases.
     */
    public static void clearOfferFormatsMap(Context context) {
        putString(context, "app_details", "offer_formats_map", "");
    }

    public static void setPermissionCheckShown(Context context, boolean value) {
        putBoolean(context, "app_details", "show_permission_check", value);
    }

    /**
     * Only the BBPC flag is taken from the response; is_payback_linked is left as it was.
     */
    public static void saveLoyaltyLinked(Context context, final IsLoyaltyLinked isLoyalityLinkedRes) {
        setBbpcLinked(context, isLoyalityLinkedRes.isLinked());
    }

    public static void setPaybackLinked(Context context, boolean isPaybackLinked){
        putBoolean(context, "customer_details", "is_payback_linked", isPaybackLinked);
    }

    public static void setBbpcLinked(Context context, boolean isLinked){
        putBoolean(context, "customer_details", "is_bbpc_linked", isLinked);
    }

    /**
     * Gson writes the whole response as JSON. saveFutureBazaarDealsJson uses the same key, so
     * whichever runs last wins, and getFutureBazaarDeals parses either form.
     */
    public static void saveFutureBazaarDeals(FutureDealCountResponse storesResponse, Context context) {
        Gson gson = new Gson();
        String responseStr = gson.toJson(storesResponse, FutureDealCountResponse.class);
        putString(context, "customer_details", "future_bazaar_deals", responseStr);
    }

    public static void saveFutureBazaarDealsJson(String dealResponseJson, Context context) {
        putString(context, "customer_details", "future_bazaar_deals", dealResponseJson);
    }

    /**
     * Returns null both when nothing was stored and after clearCustomerDetails has written ""
     * here.
     */
    public static FutureDealCountResponse getFutureBazaarDeals(Context context) {
        String jsonData = getString(context, "customer_details", "future_bazaar_deals");
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, FutureDealCountResponse.class);
        } catch (JsonSyntaxException e) {
            // A parse failure of type JsonSyntaxException returns null, the same as when nothing is stored.
            return null;
        }
    }

    /**
     * Keeps a customer who just logged in or signed up as the getters above read it: ids, token,
     * names and e-mail encrypted with the stored keys, the mobile number plain.
     */
    public static void saveCustomer(Context context, String customerId, String token, String mobile,
                                    String firstName, String lastName, String email) {
        // encrypt calls value.getBytes(), so a null field throws NullPointerException; fields
        // written before it stay saved.
        putString(context, "customer_details", "customer_id", encrypt(context, customerId));
        putString(context, "customer_details", "customer_token", encrypt(context, token));
        putString(context, "customer_details", "first_name", encrypt(context, firstName));
        putString(context, "customer_details", "last_name", encrypt(context, lastName));
        putString(context, "customer_details", "email_id", encrypt(context, email));
        // Stored plain, which is why getMobile reads it without decrypting.
        putString(context, "customer_details", "mobile", mobile);
        // The logged-in flag is written last, after all the fields.
        putBoolean(context, "customer_details", "is_logged_in", true);
    }

    /**
     * getBytes() uses the platform default charset, and the result is whatever string CryptoUtils
     * builds from the stored keys.
     */
    private static String encrypt(Context context, String value) {
        return CryptoUtils.encryptWithStoredKeys(value.getBytes(), context);
    }

    /**
     * Keys are overwritten with "", false or 0 rather than removed. mobile, is_email_verified,
     * both linked flags, checked_filters, the khaata keys, the in-app message keys and
     * event_mapping are not touched, so they keep their values after this call.
     */
    public static void clearCustomerDetails(Context context) {
        putString(context, "customer_details", "customer_token", "");
        putString(context, "customer_details", "customer_id", "");
        putString(context, "customer_details", "fp_account_id", "");
        putString(context, "customer_details", "firebase_token", "");
        putString(context, "customer_details", "first_name", "");
        putString(context, "customer_details", "last_name", "");
        putBoolean(context, "customer_details", "is_logged_in", false);
        putString(context, "customer_details", "email_id", "");
        putString(context, "customer_details", "pincode", "");
        putString(context, "customer_details", "status", "");
        putString(context, "customer_details", "date_of_birth", "");
        putString(context, "customer_details", "bbpc_card_number", "");
        putString(context, "customer_details", "payback_card_number", "");
        putString(context, "customer_details", "frequently_used_wallet_balance", "");
        putString(context, "customer_details", "frequently_used_wallet_id", "");
        putString(context, "customer_details", "future_bazaar_deals", "");
        putBoolean(context, "customer_details", "dont_show_shop_tooltip", false);
        putLong(context, "customer_details", "fisdom_user_id", 0);

        // The singletons are reset after the stored values, so state cached in memory for the
        // previous customer is dropped as well.
        DealCountState.clearInstance();
        WalletDetails.clearInstance();
        SingletonHolder.clearInstance();
        WalletExpiryState.clearInstance();
    }

    public static boolean isLoggedIn(Context context) {
        return getBoolean(context, "customer_details", "is_logged_in");
    }

    public static boolean isEmailVerified(Context context) {
        return getBoolean(context, "customer_details", "is_email_verified");
    }

    public static String getMobile(Context context) {
        return getString(context, "customer_details", "mobile");
    }

    public static void setCustomerId(Context context, String customerId) {
        putString(context, "customer_details", "customer_id", encrypt(context, customerId));
    }

    /**
     * decryptIfRequired may give null, as syncBalances relies on. Both null and non-numeric text
     * return 0: a stored id that decrypts to "abc" gives 0.
     */
    public static int getCustomerId(Context context) {
        String custId = getString(context, "customer_details", "customer_id");
        String customerId = CryptoUtils.decryptIfRequired(custId,context);
        if (customerId != null) {
            try {
                return Integer.parseInt(customerId);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static String getCustomerToken(Context context) {
        String token = getString(context, "customer_details", "customer_token");
        return CryptoUtils.decryptIfRequired(token,context);
    }

    /**
     * An empty or null id gives 0, but, unlike getCustomerId, non-numeric text reaches parseInt
     * and throws NumberFormatException.
     */
    public static int getFpAccountId(Context context) {
        String idStr = getString(context, "customer_details", "fp_account_id");
        String id = CryptoUtils.decryptIfRequired(idStr,context);
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return Integer.parseInt(id);
    }

    public static long getFisdomUserId(Context context){
        return getLong(context, "customer_details", "fisdom_user_id");
    }

    public static String getFirebaseToken(Context context) {
        return getString(context, "customer_details", "firebase_token");
    }

    public static String getFirstName(Context context) {
        String skTest = getString(context, "customer_details", "first_name");
        return CryptoUtils.decryptIfRequired(skTest,context);
    }

    /**
     * String concatenation turns a part that decrypts to null into the text "null": first "A" and
     * last null give "A null".
     */
    public static String getFullName(Context context) {
        String firstName = getString(context, "customer_details", "first_name");
        String lastName = getString(context, "customer_details", "last_name");
        return CryptoUtils.decryptIfRequired(firstName,context) + " " + CryptoUtils.decryptIfRequired(lastName,context);
    }

    public static String getLastName(Context context) {
        String skTest = getString(context, "customer_details", "last_name");
        return CryptoUtils.decryptIfRequired(skTest,context);
    }

    public static String getEmailId(Context context) {
        String skTest = getString(context, "customer_details", "email_id");
        return CryptoUtils.decryptIfRequired(skTest,context);
    }

    public static String getPincode(Context context) {
        String skTest = getString(context, "customer_details", "pincode");
        return CryptoUtils.decryptIfRequired(skTest,context);
    }

    public static String getDateOfBirth(Context context) {
        String skTest = getString(context, "customer_details", "date_of_birth");
        return CryptoUtils.decryptIfRequired(skTest,context);
    }

    /**
     * Each getter opens the file and decrypts on its own; the firebase token and mobile come back
     * plain.
     */
    public static CustomerDetails getCustomerDetails(Context context) {
        int customerId = getCustomerId(context);
        String customerToken = getCustomerToken(context);
        String mobile = getMobile(context);
        int fpAccountId = getFpAccountId(context);
        String firebaseToken = getFirebaseToken(context);
        String firstName = getFirstName(context);
        String lastName = getLastName(context);
        return new CustomerDetails(customerId, customerToken, mobile, fpAccountId, firebaseToken, firstName, lastName);
    }

    public static String getBbpcCardNumber(Context context) {
        String skTest = getString(context, "customer_details", "bbpc_card_number");
        return CryptoUtils.decryptIfRequired(skTest,context);
    }

    /**
     * The returned object is built from is_bbpc_linked alone, which is false when never saved.
     */
    public static IsLoyaltyLinked getLoyaltyLinked(Context context) {
        boolean isPaybackLinked = getBoolean(context, "customer_details", "is_payback_linked");
        boolean isBbpcLinked = getBoolean(context, "customer_details", "is_bbpc_linked");
        return new IsLoyaltyLinked(isBbpcLinked);
    }

    /**
     * Reads seven plain keys; any of them never written comes back as "".
     */
    public static InAppNotification getInAppNotification(Context context) {
        String msgTitle = getString(context, "customer_details", "in_app_msg_title");
        String msgContent = getString(context, "customer_details", "in_app_msg_content");
        String imgUrl = getString(context, "customer_details", "in_app_msg_img_url");
        String category = getString(context, "customer_details", "in_app_msg_category");
        String screenId = getString(context, "customer_details", "in_app_msg_screen_id");
        String indexId = getString(context, "customer_details", "in_app_msg_index_id");
        String appData = getString(context, "customer_details", "in_app_msg_appdata");

        return new InAppNotification(msgTitle, msgContent, imgUrl, category, screenId, indexId, appData);
    }

    /**
     * Stores data only when the status equals "success", ignoring case; on any other status the
     * previous mapping is kept. A null status throws NullPointerException.
     */
    public static void saveEventMappings(GetDeeplinkMappingResponse res) {
        if (res.getStatus().equalsIgnoreCase("success")) {
            Gson gson = new Gson();
            String response = gson.toJson(res.getData(), new TypeToken<Set<GetDeeplinkMappingResponse.EventMapping>>() {
            }.getType());
            CustomerPrefs.putString(FPApplication.getInstance(), "customer_details", "event_mapping", response);
        }
    }

    /**
     * With nothing stored, the string is "" and Gson returns null for empty input. Malformed JSON
     * throws JsonSyntaxException, which is not caught here, unlike in getFutureBazaarDeals.
     */
    public static Set<GetDeeplinkMappingResponse.EventMapping> getEventMappings() {
        String eventMappingStr = getString(FPApplication.getInstance(), "customer_details", "event_mapping");
        Gson gson = new Gson();
        Set<GetDeeplinkMappingResponse.EventMapping> lst = gson.fromJson(eventMappingStr, new TypeToken<Set<GetDeeplinkMappingResponse.EventMapping>>() {
        }.getType());
        return lst;
    }

    /**
     * Home's cached total and frequently used wallet are kept encrypted; a value that no longer
     * decrypts (its key was cleared) is dropped, so the screen shows no stale figure.
     */
    public static void syncBalances(Context context) {
        // Both wallet keys get the same check, one after the other.
        for (String key : new String[]{"frequently_used_wallet_balance", "frequently_used_wallet_id"}) {
            String stored = getString(context, "customer_details", key);
            // Empty values are skipped. A non-empty value for which decryptIfRequired gives null
            // counts as undecryptable and is blanked.
            if (!TextUtils.isEmpty(stored) && CryptoUtils.decryptIfRequired(stored, context) == null) {
                putString(context, "customer_details", key, "");
            }
        }
    }

    /** The cached total balance, or "" when none is kept. */
    public static String getWalletBalance(Context context) {
        // A null from decryption becomes "", so callers always get a string.
        String balance = CryptoUtils.decryptIfRequired(getString(context, "customer_details", "frequently_used_wallet_balance"), context);
        return balance == null ? "" : balance;
    }

    public static String getWalletLogoCode(Context context) {
        // Unlike getWalletBalance, a null from decryption is passed to the caller unchanged.
        return CryptoUtils.decryptIfRequired(getString(context, "customer_details", "frequently_used_wallet_id"), context);
    }

    /** The offers filter's checks, a JSON map of format name to checked (FilterAdapter keeps it). */
    public static String getCheckedFilters(Context context) {
        return getString(context, "customer_details", "checked_filters");
    }

    /** The Khaata credit account's status, "" when there is none. */
    public static String getAccountStatus(Context context) {
        return getString(context, "customer_details", "khaata_status");
    }

    /**
     * The loan amount is kept as plain text, "" when none was stored.
     */
    public static String getLoanAmount(Context context) {
        return getString(context, "customer_details", "khaata_loan_amount");
    }
}
