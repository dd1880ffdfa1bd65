package ai.welraro.android.sdk.internal;

import android.app.Dialog;

/**
 * The broken-link dialog's only button for a user who can't update: it closes the dialog.
 */
class DeeplinkCancelListener extends DeeplinkDismissListener {

    DeeplinkCancelListener(Dialog dialog) {
        super(dialog);
    }
}
