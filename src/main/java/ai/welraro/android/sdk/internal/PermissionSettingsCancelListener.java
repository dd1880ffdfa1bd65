/*
 * A dialog button that reports false to its listener, meaning the user declined to open the
 * settings.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.sync.AsyncListener;

import android.content.DialogInterface;

/**
 * Tells the listener the user would not open the settings.
 */
class PermissionSettingsCancelListener implements DialogInterface.OnClickListener {

    private final AsyncListener<Boolean> listener;

    PermissionSettingsCancelListener(AsyncListener<Boolean> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is optional; with none, the click only dismisses the dialog.
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
