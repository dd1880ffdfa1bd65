/*
 * Holds the SDK's in-memory state as a single enum instance, caching values that are costly to
 * load or build: the user and offer count are read from preferences on first use, and the regex
 * and date formatter are compiled once. Setters update memory, and some also persist or broadcast.
 * Completed-payment chat ids are recorded locally and also handed to a sync task. clearAll wipes
 * the local store, user, wallet, last received id and stored notifications, but leaves the offer
 * count, completed payments, location strings and the PhonePe flag untouched.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.data.api.model.WalletDetails;
import ai.welraro.android.sdk.data.local.store.LocalDataStore;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A single enum constant gives exactly one instance per class loader, created by the JVM without
 * extra locking.
 */
@Keep
public enum WelraroCache {

    INSTANCE;

    private boolean hasPhonePayInitialized;
    /**
     * -1 marks that no id has been received yet; clearAll restores it.
     */
    private long lastReceivedId = -1;
    private User user;
    private WalletDetails walletDetails;
    private Pattern cleanActionPattern;
    private SimpleDateFormat yyyyMMddTHHmmssSdf;
    private String currentAddress;
    private String currentCity;
    private String currentLocality;
    /**
     * Boxed so that null means the count has not been loaded from preferences yet.
     */
    private Integer totalOfferCount;

    /**
     * Static, so it is shared outside the enum instance; keyed by business id.
     */
    private static SparseArray<List<String>> previousNotifications;

    Set<Long> chatsWithCompletedPaymentArray;

    private WelraroCache() {
    }

    /**
     * The first call reads preferences and later calls return the cached value.
     */
    public int getTotalOfferCount(Context context) {
        if (totalOfferCount == null) {
            totalOfferCount = PrefUtils.getTotalOffersCount(context);
        }
        return totalOfferCount;
    }

    /**
     * Only the in-memory value changes; preferences are not written. Receivers registered for the
     * offers-count action are then notified through a local broadcast.
     */
    public void setTotalOfferCount(int totalOfferCount) {
        this.totalOfferCount = totalOfferCount;
        Intent intent = new Intent(WelraroLib.INTENT_FILTER_ACTION_OFFERS_COUNT);
        LocalBroadcastManager.getInstance(WelraroLib.getAppContext()).sendBroadcast(intent);
    }

    public User getUser() {
        // If preferences hold no user, the field stays null and the next call reads preferences
        // again.
        if (user == null) {
            user = PrefUtils.getUser(WelraroLib.getAppContext());
        }

        if (user != null) {
            return user;
        } else {
            return null;
        }
    }

    public void setUser(User user) {
        // Persists before caching, so a later lazy load in getUser returns the same user.
        PrefUtils.saveUser(WelraroLib.getAppContext(), user);
        this.user = user;
    }

    public long getLastReceivedId() {
        return lastReceivedId;
    }

    public void setLastReceivedId(long lastReceivedId) {
        this.lastReceivedId = lastReceivedId;
    }

    public void setPhonePayInitialized() {
        this.hasPhonePayInitialized = true;
    }

    public boolean hasPhonePayInitialized() {
        return hasPhonePayInitialized;
    }

    /**
     * The set ignores a duplicate id, but a sync task is still scheduled on every call.
     */
    public void addChatIdToCompletedPayments(long chatId) {
        if (chatsWithCompletedPaymentArray == null) {
            chatsWithCompletedPaymentArray = new HashSet<>();
        }
        chatsWithCompletedPaymentArray.add(chatId);
        SyncManager.execute(new CompletedPaymentSyncTask(this, chatId), null);
    }

    public static SparseArray<List<String>> getPreviousNotifications() {
        if (previousNotifications == null) previousNotifications = new SparseArray<>();
        return previousNotifications;
    }

    public static void putPreviousNotifications(int businessId, List<String> notifications) {
        if (previousNotifications == null) previousNotifications = new SparseArray<>();
        previousNotifications.put(businessId, notifications);
    }

    public static void removePreviousNotificationsForBusiness(int businessId) {
        // Nothing has been stored yet, so there is nothing to remove.
        if (previousNotifications == null) {
            return;
        }

        previousNotifications.remove(businessId);
    }

    public boolean isPaymentCompletedForChatId(long chatId) {
        if (chatsWithCompletedPaymentArray == null) return false;
        return chatsWithCompletedPaymentArray.contains(chatId);
    }

    public void clearAll() {
        LocalDataStore.getInstance().clearAll();
        walletDetails = null;
        user = null;
        lastReceivedId = -1;
        if (previousNotifications != null) {
            previousNotifications.clear();
        }
    }

    public Pattern getCleanActionPattern() {
        if (cleanActionPattern == null) {
            // Captures the text between an opening brace and the next closing brace, then absorbs
            // any extra closing braces; for example, in "{abc}}" group 1 is "abc".
            cleanActionPattern = Pattern.compile("\\{([^}]*)\\}*");
        }

        return cleanActionPattern;
    }

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }

    public void nullifyWalletDetails() {
        this.walletDetails = null;
    }

    /**
     * Wallet details and their balance must be set. For example, a balance of 100 and a price of
     * 30 leave 70.
     */
    public void substractWalletBalance(float price) {
        float balance = walletDetails.getBalance();
        walletDetails.setBalance(balance - price);
    }

    public SimpleDateFormat getyyyyMMddTHHmmssSdf() {
        if (yyyyMMddTHHmmssSdf == null) {
            // Locale.US keeps the digits and separators fixed regardless of the device locale; the
            // pattern has no time zone field.
            yyyyMMddTHHmmssSdf =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        }

        return yyyyMMddTHHmmssSdf;
    }

    public String getCurrentUserAddress() {
        return currentAddress;
    }

    public void setCurrentUserAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getUserCurrentCity() {
        return currentCity;
    }

    public void setUserCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentLocationLocality() {
        return currentLocality;
    }

    public void setCurrentLocationLocality(String currentLocality) {
        this.currentLocality = currentLocality;
    }
}
