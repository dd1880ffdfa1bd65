package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.util.TextWatcherBase;

import android.text.Editable;

import androidx.core.content.ContextCompat;

/**
 * The send button shows in the SDK's colour once an order is typed, greyed while there is none.
 */
class OrderTextWatcher extends TextWatcherBase {

    private final FullScreenMenuActivity activity;

    OrderTextWatcher(FullScreenMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable text) {
        int color = text.toString().trim().isEmpty() ? ColorRes.welraro_button_disabled : ColorRes.welraro_color_primary;
        activity.sendButton.setColorFilter(ContextCompat.getColor(activity, color));
    }
}
