package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.local.models.ChatModel;

import android.content.ContentValues;

/**
 * Keeps chats in the SDK's database; a chat the back end already gave an id replaces its row.
 */
public final class ChatModelStore {

    private ChatModelStore() {
    }

    public static void save(ChatModel chatModel) {
        ContentValues values = new ContentValues();
        values.put("id", chatModel.getId());
        values.put("body", chatModel.getBody());
        values.put("active", chatModel.isActive() ? 1 : 0);
        values.put("created_at", chatModel.getCreatedAt());
        values.put("business_id", chatModel.getBusinessId());
        values.put("business_via_name", chatModel.getBusinessViaName());
        values.put("direction", chatModel.fromUser() ? 1 : 0);
        values.put("business_name", chatModel.getBusinessName());
        values.put("modified_at", chatModel.getModifiedAt());
        values.put("sort_id", chatModel.getSortId());
        values.put("gogo_message_type", chatModel.getGogoMessageType());
        values.put("message_status", chatModel.getMessageStatus() == null ? 0 : chatModel.getMessageStatus().getStatus());
        values.put("show_notification", chatModel.isShowNotification() ? 1 : 0);
        values.put("has_read", chatModel.hasRead() ? 1 : 0);
        values.put("is_hsl", chatModel.isHsl() ? 1 : 0);
        values.put("agent_name", chatModel.getAgentName());
        values.put("payment_completed", chatModel.isPaymentCompleted() ? 1 : 0);
        values.put("type", chatModel.getType() == null ? 0 : chatModel.getType().getType());
        values.put("form_id", chatModel.getFormId());
        android.database.sqlite.SQLiteDatabase db = WelraroDatabaseHelper.getInstance().getWritableDatabase();
        if (chatModel.getId() > 0 && db.update(WelraroDatabaseHelper.TABLE_CHATS, values, "id = ?",
                new String[]{String.valueOf(chatModel.getId())}) > 0) {
            return;
        }
        db.insert(WelraroDatabaseHelper.TABLE_CHATS, null, values);
    }

    /** Marks the chat with this back-end id as paid for. */
    public static void markPaymentCompleted(long chatId) {
        ContentValues values = new ContentValues();
        values.put("payment_completed", 1);
        WelraroDatabaseHelper.getInstance().getWritableDatabase().update(WelraroDatabaseHelper.TABLE_CHATS, values, "id = ?",
                new String[]{String.valueOf(chatId)});
    }
}
