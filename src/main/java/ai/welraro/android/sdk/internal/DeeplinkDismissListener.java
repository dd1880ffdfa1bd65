/*
 * Click listener that dismisses the dialog it holds; subclasses reach that dialog and call this
 * onClick to close it.
 */
package ai.welraro.android.sdk.internal;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the broken-link dialog.
 */
class DeeplinkDismissListener implements View.OnClickListener {

    final Dialog dialog;

    DeeplinkDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
