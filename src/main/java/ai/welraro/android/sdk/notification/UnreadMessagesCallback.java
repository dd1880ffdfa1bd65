package ai.welraro.android.sdk.notification;

import android.text.SpannableStringBuilder;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the text of a business's unread messages for its notification, in the background.
 */
class UnreadMessagesCallback implements Callable<SpannableStringBuilder> {

    private final List<String> messages;

    UnreadMessagesCallback(List<String> messages) {
        this.messages = messages;
    }

    @Override
    public SpannableStringBuilder call() {
        return WelraroNotificationManager.createEmojiMessages(messages);
    }
}
