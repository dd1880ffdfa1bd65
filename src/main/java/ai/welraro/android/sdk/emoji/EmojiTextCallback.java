package ai.welraro.android.sdk.emoji;

import ai.welraro.android.sdk.Callback;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Shows a text's built form in its view, if the view is still there.
 */
class EmojiTextCallback extends Callback<CharSequence> {

    private final WeakReference<TextView> textViewRef;

    EmojiTextCallback(EmojiLoader loader, WeakReference<TextView> textViewRef) {
        this.textViewRef = textViewRef;
    }

    @Override
    public void run(CharSequence text, Exception exception) {
        TextView textView = textViewRef.get();
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }
}
