package ai.welraro.android.sdk.data.api.model;

import androidx.annotation.Keep;

/**
 * A line between rows of a conversation: 1 over a quick-reply row, 2 where one was answered.
 */
@Keep
public class ChatSeparator extends ChatElement {

    private int separatorType;

    public ChatSeparator() {
        super(TYPE_SEPARATOR);
    }

    public int getSeparatorType() {
        return separatorType;
    }

    public void setSeparatorType(int separatorType) {
        this.separatorType = separatorType;
    }
}
