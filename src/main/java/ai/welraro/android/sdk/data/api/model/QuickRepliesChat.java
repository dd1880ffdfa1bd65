/*
 * Holds the quick replies of one business chat as a row of type TYPE_QUICK_REPLIES. The chat model
 * is fixed at construction and returned by getChatModel, in place of the base class's null. The
 * message, the replies and the analytics are set after construction.
 */
package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.local.models.ChatModel;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quick replies a business's message offers, shown as one row at the head of the chat.
 */
@Keep
public class QuickRepliesChat extends ChatElement {

    private final ChatModel chatModel;
    private String message;
    private List<Actionable> quickReplies;
    private Map<String, String> analytics;
    private boolean newlyReceived;

    public QuickRepliesChat(ChatModel chatModel) {
        super(TYPE_QUICK_REPLIES);
        this.chatModel = chatModel;
    }

    @Override
    public ChatModel getChatModel() {
        return chatModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Actionable> getQuickReplies() {
        return quickReplies;
    }

    public void setQuickReplies(List<Actionable> quickReplies) {
        this.quickReplies = quickReplies;
    }

    public Map<String, String> getAnalytics() {
        return analytics;
    }

    /** Keeps the analytics values as the text they are sent as. */
    public void setAnalytics(Map<String, Object> analytics) {
        // A null map clears any earlier analytics rather than keeping them.
        if (analytics == null) {
            this.analytics = null;
            return;
        }
        // A fresh map is built, so later changes to the caller's map do not show here.
        this.analytics = new HashMap<>();
        for (Map.Entry<String, Object> entry : analytics.entrySet()) {
            // String.valueOf turns each value, null included, into text: 3 becomes "3", true
            // becomes "true" and null becomes "null".
            this.analytics.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void setNewlyReceived(boolean newlyReceived) {
        this.newlyReceived = newlyReceived;
    }
}
