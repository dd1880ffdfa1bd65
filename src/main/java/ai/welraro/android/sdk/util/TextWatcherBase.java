/*
 * Gives all three TextWatcher callbacks empty bodies, so a subclass overrides only the one it
 * needs, as SearchTextWatcher does with afterTextChanged.
 */
package ai.welraro.android.sdk.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hears only what it overrides.
 */
public abstract class TextWatcherBase implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
