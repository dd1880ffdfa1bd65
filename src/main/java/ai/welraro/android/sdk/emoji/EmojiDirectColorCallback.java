package ai.welraro.android.sdk.emoji;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Shows a text built in a colour given directly (not as a resource) in its view.
 */
class EmojiDirectColorCallback extends EmojiTextCallback {

    EmojiDirectColorCallback(EmojiLoader loader, WeakReference<TextView> textViewRef) {
        super(loader, textViewRef);
    }
}
