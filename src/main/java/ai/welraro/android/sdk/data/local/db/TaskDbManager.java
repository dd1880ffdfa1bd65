/*
 * Keeps the tasks the back end lists for businesses in one table and reads back those a business's
 * taskbox can show. saveTasks replaces the whole table in one transaction; getTasks filters by
 * business, returns only tasks both active and taskbox-supported, and orders them by
 * tasklist_priority.
 */
package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.local.models.TaskModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks each business's taskbox offers, in its order.
 */
public final class TaskDbManager {

    private static final TaskDbManager INSTANCE = new TaskDbManager();

    private TaskDbManager() {
    }

    public static TaskDbManager getInstance() {
        return INSTANCE;
    }

    /** The business's active taskbox tasks. */
    public List<TaskModel> getTasks(int businessId) {
        List<TaskModel> tasks = new ArrayList<>();
        // Tasks marked only as tasklist-supported are stored but never returned here; lower
        // tasklist_priority values come first, so priorities 2, 0 and 1 return in the order 0, 1,
        // 2.
        try (Cursor cursor = WelraroDatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT * FROM "
                + WelraroDatabaseHelper.TABLE_TASKS + " WHERE business_id = ? AND active = 1 AND is_taskbox_supported = 1"
                + " ORDER BY tasklist_priority", new String[]{String.valueOf(businessId)})) {
            while (cursor.moveToNext()) {
                tasks.add(new TaskModel(cursor));
            }
        }
        return tasks;
    }

    /** Keeps the back end's tasks in place of those stored. */
    public void saveTasks(List<TaskModel> tasks) {
        SQLiteDatabase db = WelraroDatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // The table is emptied first, so tasks missing from the new list disappear and an
            // empty list clears them all; a failure inside the transaction rolls back to the old
            // tasks.
            db.delete(WelraroDatabaseHelper.TABLE_TASKS, null, null);
            for (TaskModel task : tasks) {
                ContentValues values = new ContentValues();
                values.put("id", task.getId());
                values.put("business_id", task.getBusinessId());
                values.put("business_name", task.getBusinessName());
                values.put("business_via_name", task.getBusinessViaName());
                values.put("form_id", task.getFormId());
                values.put("tasklist_priority", task.getTaskListPriority());
                values.put("relevance", task.getRelevance());
                values.put("created_at", task.getCreatedAt());
                values.put("modified_at", task.getModifiedAt());
                values.put("icon_url", task.getIconUrl());
                values.put("short_hand", task.getShortHand());
                values.put("city_list", task.getCityList());
                values.put("message", task.getMessage());
                values.put("question", task.getQuestion());
                values.put("active", task.isActive() ? 1 : 0);
                values.put("location_required", task.isLocationRequired() ? 1 : 0);
                values.put("is_taskbox_supported", task.isTaskboxSupported() ? 1 : 0);
                values.put("is_tasklist_supported", task.isTasklistSupported() ? 1 : 0);
                // Plain insert: with a repeated id in the list, SQLite rejects the second row and
                // insert returns -1 rather than throwing, so the first one stays.
                db.insert(WelraroDatabaseHelper.TABLE_TASKS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
