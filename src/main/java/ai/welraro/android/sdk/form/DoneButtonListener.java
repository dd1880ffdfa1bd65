package ai.welraro.android.sdk.form;

import android.content.DialogInterface;

/**
 * The picker dialog's Done button until the dialog shows; then its result listener takes over.
 */
class DoneButtonListener implements DialogInterface.OnClickListener {

    DoneButtonListener(FormLayout formLayout) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
