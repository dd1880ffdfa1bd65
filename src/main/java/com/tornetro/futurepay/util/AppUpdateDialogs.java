package com.tornetro.futurepay.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tornetro.futurepay.R;

/**
 * The app-update dialog, and the in-app message that the current screen shows.
 */
public final class AppUpdateDialogs {

    private AppUpdateDialogs() {
    }

    /**
     * Update opens the store link and then calls onUpdate, which may be null. A forced update has
     * no way to dismiss the dialog; otherwise "Remind me later" closes it.
     */
    public static void showUpdateDialog(Activity activity, boolean forceUpdate, String updateLink,
                                        View.OnClickListener onUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_available)
                .setMessage(forceUpdate ? R.string.update_required_message : R.string.update_available_message)
                .setCancelable(!forceUpdate)
                .setPositiveButton(R.string.update, null);
        if (!forceUpdate) {
            builder.setNegativeButton(R.string.remind_me_later, (dialog, which) -> dialog.dismiss());
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String link = TextUtils.isEmpty(updateLink) ? activity.getString(R.string.rate_app_link_default) : updateLink;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                AppLogger.logDebug("update", e.getMessage());
            }
            if (onUpdate != null) {
                onUpdate.onClick(view);
            }
            if (!forceUpdate) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the screen in front to show the stored in-app message (FPActivity listens for it).
     */
    public static void showInAppNotification(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("in_app_msg_received"));
    }
}
