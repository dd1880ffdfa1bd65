package ai.welraro.android.sdk.data.local.db;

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
}
