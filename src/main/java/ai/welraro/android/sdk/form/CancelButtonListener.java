package ai.welraro.android.sdk.form;

import android.content.DialogInterface;

/**
 * Closes a picker dialog without a choice.
 */
class CancelButtonListener implements DialogInterface.OnClickListener {

    CancelButtonListener(FormLayout formLayout) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
