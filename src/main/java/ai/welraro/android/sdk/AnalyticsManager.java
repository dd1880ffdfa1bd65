package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.internal.AnalyticUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to report analytics data to CleverTap.
 */
@Keep
public final class AnalyticsManager {

    /**
     * Set once by enableCleverTapForSdk and never cleared here. While it is false, getCleverTap
     * returns null, so every reporting method below does nothing.
     */
    private static boolean isCleverTapEnabledForSdk;

    private AnalyticsManager() {}

    public static void enableCleverTapForSdk() {
        // The guard keeps repeated calls from registering the lifecycle observer twice.
        // getAppContext runs Validate.libInitialized, so this belongs after init.
        if (!isCleverTapEnabledForSdk) {
            isCleverTapEnabledForSdk = true;
            AppLifecycleObserver appLifecycleObserver = AppLifecycleObserver.getInstance();
            appLifecycleObserver.register(WelraroLib.getAppContext());
        }
    }

    static CleverTapAPI getCleverTap(Context context) {
        return isCleverTapEnabledForSdk ? getCleverTapInternal(context) : null;
    }

    @SuppressWarnings("all")
    private static CleverTapAPI getCleverTapInternal(Context context) {
        if (!JsonManager.getInstance().isCleverTapEnabled()) {
            return null;
        }

        // Null when the manifest lacks CleverTap's meta data.
        return CleverTapAPI.getDefaultInstance(context);
    }

    /**
     * Register a device token with CleverTap
     *
     * @param context  the context
     * @param token    the device token
     * @param gcm      true if the token is a GCM device token
     */
    static void pushDeviceTokenToCleverTap(Context context, String token, boolean gcm) {
        CleverTapAPI cleverTapInstance = getCleverTapInternal(context);
        if (cleverTapInstance != null) {
            // CleverTap 4 takes FCM tokens only; a GCM token goes the same way.
            cleverTapInstance.pushFcmRegistrationId(token, true);
        }
    }

    /**
     * Send event to the analytics backend
     *
     * @param event the name of the event
     * @param data the event data
     */
    public static void sendEvent(String event, Map<String, Object> data) {
        // Returning here keeps getAppContext, which validates initialization, from running before
        // init.
        if (!WelraroLib.isInitialized()) {
            return;
        }

        CleverTapAPI cleverTapInstance = getCleverTap(WelraroLib.getAppContext());
        AnalyticsCallback analyticsCallback = WelraroLib.getAnalyticsCallback();

        if (cleverTapInstance != null) {
            // The caller's map is changed in place: both version keys are added to it. The
            // analytics callback gets that same map, and only when a CleverTap instance exists.
            if (data == null) {
                data = new HashMap<>();
            }

            PackageInfo packageInfo = WelraroLib.getAppPackageInfo();
            if (packageInfo != null) {
                data.put("App_Version_When_Fired", packageInfo.versionName);
            }

            data.put("Sdk_Version_When_Fired", WelraroLib.getVersion());
            cleverTapInstance.pushEvent(event, data);

            if (analyticsCallback != null) {
                analyticsCallback.logEvent(event, data);
            }
        }
    }

    /**
     * Use this method to set user details in the analytics system
     *
     * @param key name of the user attribute
     * @param value value of user attribute
     */
    public static void setUserDetail(String key, Object value) {
        Map<String, Object> userDetails = new HashMap<>();
        userDetails.put(key, value);
        setUserDetail(userDetails);
    }

    /**
     * Use this method to set user details in the analytics system
     *
     * @param userDetails user attributes
     */
    static void setUserDetail(Map<String, Object> userDetails) {
        // There is no initialized check here; getAppContext validates it instead.
        CleverTapAPI cleverTapInstance = getCleverTap(WelraroLib.getAppContext());
        if (cleverTapInstance != null) {
            cleverTapInstance.pushProfile(userDetails);
        }
    }

    /**
     * Push notification opened from tray event to analytics backend.
     *
     * @param extras intent extras from notifications opened from tray
     */
    public static void sendNotificationDetails(Bundle extras) {
        CleverTapAPI cleverTapInstance = getCleverTap(WelraroLib.getAppContext());
        if (cleverTapInstance != null) {
            cleverTapInstance.pushNotificationClickedEvent(extras);
        }
    }

    static void enableCTNetworkReporting() {
        setCTDeviceNetworkInfoReporting(true);
    }

    static void disableCTNetworkReporting() {
        setCTDeviceNetworkInfoReporting(false);
    }

    private static void setCTDeviceNetworkInfoReporting(boolean enabled) {
        CleverTapAPI cleverTapInstance = getCleverTap(WelraroLib.getAppContext());
        if (cleverTapInstance != null) {
            cleverTapInstance.enableDeviceNetworkInfoReporting(enabled);
        }
    }
}
