/*
 * Receives the built text from the async run and passes it to the caller's callback as a success.
 */
package ai.welraro.android.sdk.emoji;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * Hands a text's built form to the caller's callback.
 */
class SpannableResultCallback implements AsyncListener<CharSequence> {

    private final Callback<CharSequence> callback;

    SpannableResultCallback(EmojiLoader loader, Callback<CharSequence> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(CharSequence result) {
        // A null result is passed on as it is.
        callback.success(result);
    }
}
