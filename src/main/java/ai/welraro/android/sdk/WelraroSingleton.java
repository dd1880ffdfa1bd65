/*
 * Holds process-wide SDK state on one enum instance: optional cab and payment modules, the
 * business open in messaging, online status, the last known location and two flags. Every public
 * location setter ends in one private method that timestamps the location, clears the form search
 * cache and, for a logged-in user, pushes a user update through performUser2; setUserOnline(true)
 * pushes an update carrying the online flag. getUpdatedUserFromUser2IfNeeded merges server user
 * data into the cached user, and wallet responses are cached and announced by local broadcast.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.data.api.User2Response;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.api.model.WalletDetails;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.form.FormSearchCache;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum WelraroSingleton {
    /**
     * Sole constant; every caller shares this one instance's fields.
     */
    INSTANCE;

    private CabApi cabApi;
    private Business currentBusinessInMessaging;
    private boolean shouldRefreshLocation = true;
    /**
     * Stays false until setUserOnline(true); the network receiver checks it before reconnecting.
     */
    private boolean userOnline;

    /**
     * The user's last known location.
     */
    private Location lastKnownUserLocation;
    /**
     * Guards setInboxInitialized so the Inbox_Launched event is sent at most once for this
     * instance.
     */
    private boolean isInboxInitialized;
    private PaymentApi paymentApi;

    /**
     * Clears only the messaging business; location, modules and flags are kept.
     */
    public void clearAll() {
        this.currentBusinessInMessaging = null;
    }

    public CabApi getCabApi() {
        return cabApi;
    }

    public Business getCurrentBusinessInMessaging() {
        return currentBusinessInMessaging;
    }

    public PaymentApi getPaymentApi() {
        return paymentApi;
    }

    /**
     * Returns a new User when the server response differs from the cached one in name, email, city
     * or OTP verification, otherwise null. Empty or null name, email or city from the server never
     * overwrite cached values. With a null cachedUser nothing is compared and the result is null;
     * with a non-null one, user2Response must not be null. Example: cached city differs from a
     * non-empty response city, so the builder takes the new city, its airport code is looked up,
     * and the stored offers count is reset to -1.
     */
    User getUpdatedUserFromUser2IfNeeded(User cachedUser, Context context, User2Response user2Response) {
        boolean isUserDetailDifferent = false;
        User.Builder builder = new User.Builder(cachedUser);
        String updatedCityAirportCode = null;

        if (cachedUser != null) {
            if (StringUtils2.notNullNonEmpty(user2Response.getName()) && !user2Response.getName().equals(cachedUser.getName())) {
                builder.name(user2Response.getName());
                isUserDetailDifferent = true;
            }

            if (StringUtils2.notNullNonEmpty(user2Response.getEmail()) && !user2Response.getEmail().equals(cachedUser.getEmail())) {
                builder.email(user2Response.getEmail());
                isUserDetailDifferent = true;
            }

            if (StringUtils2.notNullNonEmpty(user2Response.getCity()) && !user2Response.getCity().equals(cachedUser.getCity())) {
                updatedCityAirportCode = PushTokenManager.getCityAirportCode(context, user2Response.getCity());
                builder.city(user2Response.getCity());

                PrefUtils.setTotalOffersCount(context, -1);
                isUserDetailDifferent = true;
            }

            // Booleans are compared directly, so a change from true to false also produces an
            // updated user.
            if (user2Response.isOtpVerified() != cachedUser.isOtpVerified()) {
                builder.otpVerified(user2Response.isOtpVerified());
                isUserDetailDifferent = true;
            }
        }

        if (isUserDetailDifferent) {
            User user = builder.build();
            // The airport code is applied to the built user, not through the builder, and only
            // when the city changed.
            if (updatedCityAirportCode != null) {
                user.setCityAirportCode(updatedCityAirportCode);
            }
            return user;
        } else {
            return null;
        }
    }

    /**
     * Gets the last known location of the user.
     *
     * @return The Location object of the user's last known location.
     */
    public Location getUserLocation() {
        return lastKnownUserLocation;
    }

    /**
     * Caches the wallet details first, then broadcasts locally: a non-null balance sends the
     * wallet-update action and records the balance as an analytics user detail; a null balance
     * sends the wallet-down action. walletDetails must not be null.
     */
    public void handleWalletDetailsFromApiResponse(Context context, WalletDetails walletDetails) {
        WelraroCache.INSTANCE.setWalletDetails(walletDetails);
        Intent intent;
        if (walletDetails.getBalance() != null) {
            intent = new Intent("intent_filter_action_wallet_update");
            // Example: a balance of 150 is sent as "150.0".
            AnalyticsManager.setUserDetail("Wallet Balance", Float.toString(walletDetails.getBalance().floatValue()));
        } else {
            intent = new Intent("intent_filter_action_wallet_down");
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isUserOnline() {
        return userOnline;
    }

    /**
     * Sets the location of the user to a null object.
     */
    public void nullifyLocation() {
        lastKnownUserLocation = null;
    }

    void performOfflineReminderSync() {
        SyncManager.sync(new OfflineReminderSyncCallback(this), null);
    }

    /**
     * Passes a CustomerResponse bound to this instance and the same online flag as the callback.
     */
    public void performUser2(boolean online) {
        performUser2(online, new CustomerResponse(this, online));
    }

    void sendQueuingBroadcast(boolean isQueuingBegins) {
        // The same action is sent for both states; the boolean extra tells receivers whether
        // queuing begins. Uses the SDK app context, so callers need no Context.
        Intent intent = new Intent("intent_filter_action_queuing_off");
        intent.putExtra("intent_extra_key_queuing", isQueuingBegins);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(WelraroLib.getAppContext()).sendBroadcast(intent);
    }

    public void setCabApi(CabApi cabApi) {
        this.cabApi = cabApi;
    }

    public void setCurrentBusinessInMessaging(Business currentBusinessInMessaging) {
        this.currentBusinessInMessaging = currentBusinessInMessaging;
    }

    /**
     * Only the first call sends the event; later calls, with any source, do nothing. The source is
     * passed as sendEvent's first argument.
     */
    public void setInboxInitialized(String source) {
        if (!isInboxInitialized) {
            isInboxInitialized = true;
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("App_Initiated_Events", "Inbox_Launched");
            AnalyticsManager.sendEvent(source, eventMap);
        }
    }

    public void setPaymentApi(PaymentApi paymentApi) {
        this.paymentApi = paymentApi;
    }

    public void setShouldRefreshLocation(boolean shouldRefreshLocation) {
        this.shouldRefreshLocation = shouldRefreshLocation;
    }

    /**
     * Sets the location of the user from a given address object
     *
     * @param address An Address object containing the location details of the user.
     */
    public void setUserLocation(Address address) {
        // The cache is updated before the coordinates are parsed, so a non-numeric latitude or
        // longitude makes Double.parseDouble throw after the locality and address have already
        // changed, and no location is stored.
        WelraroCache.INSTANCE.setCurrentLocationLocality(address.getArea());
        WelraroCache.INSTANCE.setCurrentUserAddress(address.getFormattedAddress());

        // A freshly built Location has time 0, so the Location overload passes 0 and the private
        // method stamps it with the current time.
        Location location = new Location("fromAddress");
        location.setLatitude(Double.parseDouble(address.getLatitude()));
        location.setLongitude(Double.parseDouble(address.getLongitude()));

        setUserLocation(location);
    }

    /**
     * Sets whether the user is online or not
     *
     * @param userOnline notifies whether user is online
     */
    public void setUserOnline(boolean userOnline) {
        // Going online sends an immediate user update with online=true; going offline only clears
        // the flag and sends nothing.
        this.userOnline = userOnline;
        if (userOnline) {
            performUser2(true);
        }
    }

    public boolean shouldRefreshLocation() {
        return shouldRefreshLocation;
    }

    /**
     * Builds parameters from the cached user and adds online=true only when online is true; false
     * leaves the key out rather than sending false. The request is keyed by
     * ApiUtils.getUserIdentifier and reports to the given callback.
     */
    public void performUser2(boolean online, retrofit2.Callback<BaseApiResponse> customerResponse) {
        Map<String, Object> parameters = UserManager.buildUserParams(WelraroCache.INSTANCE.getUser());
        if (online) {
            parameters.put("online", true);
        }
        UserManager.updateUser(parameters, ApiUtils.getUserIdentifier(), customerResponse);
    }

    /**
     * Sets the location of the user from a Location object.
     *
     * @param location The object representing the user's location
     */
    public void setUserLocation(Location location) {
        // A null location becomes timestamp 0 and is then ignored by the private overload.
        setUserLocation(location, location != null ? location.getTime() : 0);
    }

    /**
     * Sets the location of the user from a LatLng object.
     *
     * @param latLng The object that represents the location of the user.
     */
    public void setUserLocation(LatLng latLng) {
        // Null is ignored. The time is set to now here, so the private overload keeps it
        // unchanged.
        if (latLng != null) {
            Location location = new Location("fromPlacePicker");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
            location.setTime(Calendar.getInstance().getTimeInMillis());

            setUserLocation(location);
        }
    }

    /**
     * Common end point of every public setter: null does nothing. timeStamp acts only as a flag;
     * zero replaces the location's time with now, any other value leaves it as is.
     */
    private void setUserLocation(Location location, long timeStamp) {
        if (location != null) {
            FormSearchCache.clear();
            if (timeStamp == 0) {
                location.setTime(Calendar.getInstance().getTimeInMillis());
            }

            lastKnownUserLocation = location;
            // A logged-out user only gets the location stored locally; a logged-in user also
            // triggers performUser2(false), which sends no online key.
            if (WelraroLib.isUserLoggedIn()) {
                performUser2(false);
            }
        }
    }
}
