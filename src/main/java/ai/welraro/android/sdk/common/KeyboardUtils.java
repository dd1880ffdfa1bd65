/*
 * Hides the soft keyboard for the window a given view is in.
 */
package ai.welraro.android.sdk.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard of the SDK's screens.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks which window's input is hidden. The flag 0 adds no
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
