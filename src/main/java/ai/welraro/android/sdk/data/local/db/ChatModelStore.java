package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.local.models.ChatModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps chats in the SDK's database; a chat the back end already gave an id replaces its row.
 */
public final class ChatModelStore {

    private ChatModelStore() {
    }

    public static void save(ChatModel chatModel) {
        save(chatModel, chatModel.getId());
    }

    /**
     * Saves a chat whose back-end id was previousId until now (0 for a message the back end has
     * not taken yet): its row is found by that id, its business and sort id.
     */
    public static void save(ChatModel chatModel, long previousId) {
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
        SQLiteDatabase db = WelraroDatabaseHelper.getInstance().getWritableDatabase();
        if (previousId > 0 && db.update(WelraroDatabaseHelper.TABLE_CHATS, values, "id = ?",
                new String[]{String.valueOf(previousId)}) > 0) {
            return;
        }
        if ((previousId == 0 || previousId != chatModel.getId()) && db.update(WelraroDatabaseHelper.TABLE_CHATS, values,
                "id = ? AND business_id = ? AND sort_id = ?", new String[]{String.valueOf(previousId),
                        String.valueOf(chatModel.getBusinessId()), String.valueOf(chatModel.getSortId())}) > 0) {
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

    /** Whether the chat with this back-end id is stored and active. */
    public static boolean isActive(long chatId) {
        try (Cursor cursor = WelraroDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT active FROM " + WelraroDatabaseHelper.TABLE_CHATS + " WHERE id = ?", new String[]{String.valueOf(chatId)})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }
}
