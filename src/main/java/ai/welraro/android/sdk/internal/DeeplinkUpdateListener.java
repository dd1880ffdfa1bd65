/*
 * Sends the user to the host app's market page, then closes the dialog through the parent onClick.
 */
package ai.welraro.android.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page, where a newer version knows the link, and closes the dialog.
 */
class DeeplinkUpdateListener extends DeeplinkDismissListener {

    private final Activity activity;

    DeeplinkUpdateListener(Dialog dialog, Activity activity) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            AnalyticUtils.logException(e);
        }
        super.onClick(view);
    }
}
