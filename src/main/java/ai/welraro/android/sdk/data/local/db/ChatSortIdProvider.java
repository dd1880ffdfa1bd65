package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.local.models.ChatModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseIntArray;

/**
 * Hands out each business's chat sort ids in order, carrying on from the highest one stored.
 */
public final class ChatSortIdProvider {

    private static final ChatSortIdProvider INSTANCE = new ChatSortIdProvider();

    private final SparseIntArray lastSortIds = new SparseIntArray();

    private ChatSortIdProvider() {
    }

    public static ChatSortIdProvider getInstance() {
        return INSTANCE;
    }

    public synchronized int getLastSortId(int businessId) {
        int index = lastSortIds.indexOfKey(businessId);
        if (index >= 0) {
            return lastSortIds.valueAt(index);
        }
        int last = 0;
        try (Cursor cursor = WelraroDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT MAX(sort_id) FROM " + WelraroDatabaseHelper.TABLE_CHATS + " WHERE business_id = ?",
                new String[]{String.valueOf(businessId)})) {
            if (cursor.moveToFirst()) {
                last = cursor.getInt(0);
            }
        }
        lastSortIds.put(businessId, last);
        return last;
    }

    public synchronized int nextSortId(int businessId) {
        int next = getLastSortId(businessId) + 1;
        lastSortIds.put(businessId, next);
        return next;
    }

    /** Forgets the business's last sort id, so the next is counted on from those stored. */
    public synchronized void refreshSortId(int businessId) {
        lastSortIds.delete(businessId);
    }

    /** Writes a moved local chat's (a taskbox's) sort id and time back to its row. */
    public void updateChatModel(ChatModel chatModel) {
        ContentValues values = new ContentValues();
        values.put("sort_id", chatModel.getSortId());
        values.put("created_at", chatModel.getCreatedAt());
        WelraroDatabaseHelper.getInstance().getWritableDatabase().update(WelraroDatabaseHelper.TABLE_CHATS, values,
                "business_id = ? AND type = ? AND id = ?", new String[]{String.valueOf(chatModel.getBusinessId()),
                        String.valueOf(chatModel.getType().getType()), String.valueOf(chatModel.getId())});
    }
}
