package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;

import java.util.List;

/**
 * Finds rows in a conversation, newest first, and sends the user's messages to a business.
 */
final class ChatMessageHelper {

    private ChatMessageHelper() {
    }

    /** The first row holding a chat of the type, or -1. */
    static int findPositionOfType(List<ChatElement> chatElements, ChatModel.ChatType type) {
        for (int i = 0; i < chatElements.size(); i++) {
            ChatModel chatModel = chatElements.get(i).getChatModel();
            if (chatModel != null && chatModel.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first row that is a chat itself, not a quick-reply row or separator; with no chat, the
     * typing indicator's row, else -1.
     */
    static int findTopmostCompleteChatPosition(List<ChatElement> chatElements) {
        int typing = -1;
        for (int i = 0; i < chatElements.size(); i++) {
            int type = chatElements.get(i).getChatElementType();
            if (type == ChatElement.TYPE_CHAT) {
                return i;
            }
            if (type == ChatElement.TYPE_TYPING && typing == -1) {
                typing = i;
            }
        }
        return typing;
    }

    /** A note to the business's agent: the text marked {note}. */
    static String formatNoteMessage(String message) {
        return message + " {note}";
    }

    /** Sends and shows the user's text with the type that tells the bot how to read it. */
    static void sendGogoMessage(String message, Business business, int gogoMessageType) {
        ChatModel chatModel = ChatModel.createForUserMsg(message, ChatModel.ChatType.TEXT, business);
        chatModel.setGogoMessageType(gogoMessageType);
        ChatService.sendMessage(new Chat(chatModel));
    }

    /** Sends and shows the user's text, followed by the suffix the back end reads. */
    static void sendTextMessage(String message, Business business, String suffix) {
        ChatService.sendMessage(new Chat(ChatModel.createForUserMsg(message + suffix, ChatModel.ChatType.TEXT, business)));
    }

    static void sendTextMessageWithType(String message, Business business, int gogoMessageType, String suffix) {
        sendGogoMessage(message + suffix, business, gogoMessageType);
    }
}
