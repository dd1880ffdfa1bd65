package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.util.TextWatcherBase;

import android.text.Editable;

/**
 * The order can be sent once something is typed.
 */
class OrderTextWatcher extends TextWatcherBase {

    private final FullScreenMenuActivity activity;

    OrderTextWatcher(FullScreenMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable text) {
        activity.sendButton.setEnabled(text.toString().trim().length() > 0);
    }
}
