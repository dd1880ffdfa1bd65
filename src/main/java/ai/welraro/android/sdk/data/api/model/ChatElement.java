package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.local.models.ChatModel;

import androidx.annotation.Keep;

/**
 * One row of a conversation: a chat (type 0), a separator (1), a quick-reply row (2) or the
 * typing indicator (3).
 */
@Keep
public abstract class ChatElement {

    public static final int TYPE_CHAT = 0;
    public static final int TYPE_SEPARATOR = 1;
    public static final int TYPE_QUICK_REPLIES = 2;
    public static final int TYPE_TYPING = 3;

    /** Sub types of a business's chat, beside the user's own (1 text, 4 image or card, 7 form, 8 feedback, 11 emoticon). */
    public static final int SUB_TYPE_BUSINESS_TEXT = 2;
    public static final int SUB_TYPE_BUSINESS_SMART_ACTION = 3;
    public static final int SUB_TYPE_BUSINESS_IMAGE = 5;
    public static final int SUB_TYPE_BUSINESS_FORM = 6;
    public static final int SUB_TYPE_BUSINESS_HSL = 9;
    public static final int SUB_TYPE_TASKBOX = 10;

    private final int chatElementType;

    protected ChatElement(int chatElementType) {
        this.chatElementType = chatElementType;
    }

    public int getChatElementType() {
        return chatElementType;
    }

    /** The chat this row shows; rows that are no chat have none. */
    public ChatModel getChatModel() {
        return null;
    }

    public void setShowTimestamp(boolean showTimestamp) {
    }

    public boolean shouldShowTimestamp() {
        return false;
    }

    protected int decideSubTypeForBusinessMsg() {
        ChatModel.ChatType type = getChatModel().getType();
        if (type == ChatModel.ChatType.IMAGE || type == ChatModel.ChatType.CARD) {
            return SUB_TYPE_BUSINESS_IMAGE;
        }
        if (type == ChatModel.ChatType.FORM) {
            return SUB_TYPE_BUSINESS_FORM;
        }
        if (type == ChatModel.ChatType.TASKBOX) {
            return SUB_TYPE_TASKBOX;
        }
        if (type == ChatModel.ChatType.SMART_ACTION || type == ChatModel.ChatType.SMART_ACTION_PAYMENT) {
            return SUB_TYPE_BUSINESS_SMART_ACTION;
        }
        if (getChatModel().isHsl()) {
            return SUB_TYPE_BUSINESS_HSL;
        }
        return SUB_TYPE_BUSINESS_TEXT;
    }
}
