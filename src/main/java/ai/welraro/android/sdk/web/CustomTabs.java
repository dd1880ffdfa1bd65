/*
 * Opens a URL in a Custom Tab when a tabs session or a VIEW-capable package is available, and
 * otherwise in WebViewActivity. getPackageNameToUse picks and caches a package that handles both
 * VIEW intents and the custom tabs service action. bindTabsServiceToWarmUp binds to that package
 * through a connection built with this instance, which is where customTabsSession gets filled.
 * mayLaunch and launch read that session, so before a bind completes mayLaunch does nothing and
 * launch relies on the fallback package alone.
 */
package ai.welraro.android.sdk.web;

import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.StringRes;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.internal.AnalyticUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/*
A convenience wrapper of Chrome CustomTabs
which supports fallback for web views.
 */

@Keep
public class CustomTabs {
    /**
     * Static and package-private, so it is shared by all instances; this class only reads it,
     * through isTabVisible.
     */
    static boolean tabVisible;

    private static final String STABLE_PACKAGE = "com.android.chrome";
    private static final String BETA_PACKAGE = "com.chrome.beta";
    private static final String DEV_PACKAGE = "com.chrome.dev";
    private static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";
    /**
     * Request code the two-argument launch passes on, so the caller's onActivityResult can match
     * the result of the tab or web view.
     */
    private static final int REQUEST_CODE_CUSTOM_TAB = 2002;

    private static final String ACTION_CUSTOM_TABS_CONNECTION =
            "androidx.browser.customtabs.action.CustomTabsService";

    // CustomTabs specific fields
    private static String packageNameToUse;
    /**
     * Stays null until the service connection supplies a session; launch and mayLaunch
     * branch on it.
     */
    CustomTabsSession customTabsSession;
    /**
     * True once any bind call has succeeded, until unbindTabsService clears it.
     */
    private boolean serviceBound;
    private CustomTabsServiceConnection customTabsServiceConnection =
            new CustomTabsConnection(this);

    /**
     * Returns the package of the first activity that resolves a VIEW intent for the test_url
     * string resource, or null when nothing does; unlike getPackageNameToUse it neither checks
     * custom tabs support nor caches.
     */
    private static String getPackageForFallback(Context context) {
        String packageName = null;
        PackageManager manager = context.getPackageManager();
        Intent action =
                new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(StringRes.test_url)));
        List<ResolveInfo> list = manager.queryIntentActivities(action, 0);
        if (list != null && !list.isEmpty()) {
            packageName = list.get(0).activityInfo.packageName;
        }
        return packageName;
    }

    /**
        Picks the package serving custom tabs: the only one found, else the default
        browser, else one of the Chrome builds. The result is cached.
     */
    private static String getPackageNameToUse(Context context) {
        // Only a non-null answer is cached; when no package qualified, the whole query runs again
        // on the next call.
        if (packageNameToUse != null) return packageNameToUse;

        PackageManager pm = context.getPackageManager();
        // Get default VIEW intent handler.
        Intent activityIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(StringRes.test_url)));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList;
        // From API 23, MATCH_ALL lists every handler, not only those matching the default
        // category, so non-default browsers are considered too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resolvedActivityList =
                    pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
        } else {
            resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        }
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Keeps a VIEW handler only if the same package also exposes a service for the custom
            // tabs connection action.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
        // and service calls.
        if (packagesSupportingCustomTabs.isEmpty()) {
            packageNameToUse = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            packageNameToUse = packagesSupportingCustomTabs.get(0);
        } else if (StringUtils2.notNullNonEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            // With two or more candidates, the default handler wins only if it is a candidate and
            // no handler declares a filter with data authorities and paths; for example,
            // candidates {A, B} with default A and no such filter gives A. Otherwise the fixed
            // package names are tried in order, and if none is present packageNameToUse stays
            // null, as it was on entry.
            packageNameToUse = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            packageNameToUse = STABLE_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
            packageNameToUse = BETA_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
            packageNameToUse = DEV_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
            packageNameToUse = LOCAL_PACKAGE;
        }
        return packageNameToUse;
    }

    /**
     * Returns true at the first handler whose resolved filter has at least one data authority and
     * at least one data path and which has activity info; a RuntimeException is logged and counts
     * as false.
     */
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers =
                    pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            AnalyticUtils.logException(e);
        }
        return false;
    }

    public static boolean isTabVisible() {
        return tabVisible;
    }

    public void bindTabsServiceToWarmUp(Activity activity) {
        String packageName = getPackageNameToUse(activity);
        if (StringUtils2.notNullNonEmpty(packageName)) {
            // The bind is evaluated first, so it is always attempted; OR-ing with the old value
            // keeps the flag true when an earlier bind succeeded and this one fails.
            serviceBound = CustomTabsClient.bindCustomTabsService(
                    activity, packageName, customTabsServiceConnection) || serviceBound;
        }
    }

    public void launch(Activity activity, String url) {
        launch(activity, url, REQUEST_CODE_CUSTOM_TAB);
    }

    public void mayLaunch(String url) {
        // Reads the field once into a local so the null check and the call see the same session.
        CustomTabsSession session = customTabsSession;
        if (session != null) {
            session.mayLaunchUrl(Uri.parse(url), null, null);
        }
    }

    /**
     * Unbinding is skipped when no binding was made.
     */
    public void unbindTabsService(Activity activity) {
        if (!serviceBound) return;
        serviceBound = false;
        activity.unbindService(customTabsServiceConnection);
    }

    public void launch(Activity activity, String url, int requestCode) {
        int toolbarColor = ContextCompat.getColor(activity, ColorRes.welraro_color_primary);
        String packageName = getPackageForFallback(activity);
        // With neither a session nor a resolvable VIEW package, the URL goes to WebViewActivity
        // with the same request code.
        if (customTabsSession != null || !TextUtils.isEmpty(packageName)) {
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(customTabsSession);
            intentBuilder.setToolbarColor(toolbarColor);
            intentBuilder.addDefaultShareMenuItem();
            intentBuilder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            if (TextUtils.isEmpty(customTabsIntent.intent.getPackage())) {
                customTabsIntent.intent.setPackage(packageName);
            }
            customTabsIntent.intent.setData(Uri.parse(url));
            // Started for result so the caller gets onActivityResult with this requestCode when
            // the user returns.
            activity.startActivityForResult(customTabsIntent.intent, requestCode);
        } else {
            WebViewActivity.startForResult(activity, url, requestCode);
        }
    }
}
