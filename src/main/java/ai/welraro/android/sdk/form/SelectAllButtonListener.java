package ai.welraro.android.sdk.form;

import android.content.DialogInterface;

/**
 * The picker dialog's select-all button until the dialog shows; then SelectAllToggleListener
 * takes over, so the dialog stays open.
 */
class SelectAllButtonListener implements DialogInterface.OnClickListener {

    SelectAllButtonListener(FormLayout formLayout) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
