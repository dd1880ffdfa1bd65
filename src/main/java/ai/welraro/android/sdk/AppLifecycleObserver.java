/*
 * Counts the host's started screens to tell foreground from background, and acts only when that
 * count crosses zero. A single shared instance receives the activity callbacks. register only sets
 * a flag, but it turns CleverTap network reporting on at once when a screen is already started,
 * since the next move to the foreground would otherwise be the first chance. Moving to the
 * background marks the user offline whether or not anyone is logged in.
 */
package ai.welraro.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Follows the host app between foreground and background: a logged-in user is online while one
 * of its screens is started, and, once CleverTap is on for the SDK (register), CleverTap reports
 * the device's network only then.
 */
final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {

    private static final AppLifecycleObserver INSTANCE = new AppLifecycleObserver();

    /**
     * Screens started and not yet stopped; it is zero in the background as long as every start has
     * its stop.
     */
    private int startedActivities;
    /**
     * Set by register and never cleared here; until then the CleverTap reporting is left
     * untouched.
     */
    private boolean registered;

    private AppLifecycleObserver() {
    }

    static AppLifecycleObserver getInstance() {
        return INSTANCE;
    }

    void register(Context context) {
        registered = true;
        if (startedActivities > 0) {
            AnalyticsManager.enableCTNetworkReporting();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value, so only the start that takes the count from 0 to 1
        // acts; going from 1 to 2 changes only the count.
        if (startedActivities++ == 0) {
            if (WelraroLib.isUserLoggedIn()) {
                WelraroSingleton.INSTANCE.setUserOnline(true);
            }
            if (registered) {
                AnalyticsManager.enableCTNetworkReporting();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new value: 2 to 1 does nothing, and only 1 to 0 goes offline.
        if (--startedActivities == 0) {
            WelraroSingleton.INSTANCE.setUserOnline(false);
            if (registered) {
                AnalyticsManager.disableCTNetworkReporting();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
