/*
 * Starts the share intent in the one app the user tapped, by copying the intent and pinning the
 * copy to that app's activity, then dismisses the bottom sheet. It also supplies each row's label
 * through the PackageManager.
 */
package ai.welraro.android.sdk.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Shares with the app the user picked, and closes the sheet.
 */
class ShareTargetClickListener {

    private final Intent shareIntent;
    private final PackageManager packageManager;
    private final BottomSheetDialog dialog;

    ShareTargetClickListener(Intent shareIntent, PackageManager packageManager, BottomSheetDialog dialog) {
        this.shareIntent = shareIntent;
        this.packageManager = packageManager;
        this.dialog = dialog;
    }

    void onTargetClicked(ResolveInfo target) {
        // Works on a copy, so the shared intent gets no component and can be reused for another
        // target.
        Intent intent = new Intent(shareIntent);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // Lets the start succeed when the dialog's context is not an Activity; Android requires a
        // new task in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.getContext().startActivity(intent);
        dialog.dismiss();
    }

    CharSequence label(ResolveInfo target) {
        return target.loadLabel(packageManager);
    }
}
