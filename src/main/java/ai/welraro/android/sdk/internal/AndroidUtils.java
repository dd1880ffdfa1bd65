package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.common.JsonManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;

/**
 * Facts about the host app and the device the SDK checks before it acts.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** The host's application info with its manifest meta-data, or null when it can't be read. */
    public static ApplicationInfo getApplicationInfo() {
        Context context = JsonManager.getInstance().getContext();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName() {
        Context context = JsonManager.getInstance().getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Android 4.0.3 and older, which the SDK does not support. */
    public static boolean isIceCreamSandwichMR1() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitkatWatchOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the host's manifest asks for the permission. */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether an app on the device takes the intent. */
    public static boolean canIntentBeHandled(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens the device's settings; throws ActivityNotFoundException when it has none. */
    public static void launchGeneralSettingsScreen(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
