package ai.welraro.android.sdk.widget;

import android.content.DialogInterface;

/**
 * The emoji dialog's second button, handed to the screen that shows it.
 */
class NeutralClickListener implements DialogInterface.OnClickListener {

    private final EmojiDialog dialog;

    NeutralClickListener(EmojiDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.clickListener != null) {
            dialog.clickListener.onNeutralButtonClicked();
        }
    }
}
