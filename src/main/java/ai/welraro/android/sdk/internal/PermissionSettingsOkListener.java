/*
 * A dialog button that opens this app's own system details page, where permissions can be granted,
 * and then reports true to its listener.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.sync.AsyncListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's settings, where the user can grant the permission, and tells the listener so.
 */
class PermissionSettingsOkListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final AsyncListener<Boolean> listener;

    PermissionSettingsOkListener(Activity activity, AsyncListener<Boolean> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package" URI built from the package name is what points the settings screen at this
        // app rather than at a list of apps.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        if (listener != null) {
            // True means the settings were opened, not that the permission was granted; the caller
            // must check again on return.
            listener.onResult(true);
        }
    }
}
