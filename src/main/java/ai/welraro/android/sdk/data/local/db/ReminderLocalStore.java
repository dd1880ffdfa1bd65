/*
 * Stores the reminders that place calls to the user in their own table, one row per reminder keyed
 * by its id. Every read goes through query, which orders rows by id; save writes every reminder
 * field and replaces any row with the same id, and delete removes one. getAudioPath only builds
 * where a reminder's recorded message file would sit, under the app's private files folder.
 */
package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.api.model.Reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reminders that call the user, with the time each rings next.
 */
public final class ReminderLocalStore {

    private static final ReminderLocalStore INSTANCE = new ReminderLocalStore();

    private ReminderLocalStore() {
    }

    public static ReminderLocalStore getInstance() {
        return INSTANCE;
    }

    /** The reminder, or null when none has the id. */
    public Reminder getReminder(long id) {
        // Looks up by primary key, so the list holds at most one reminder.
        List<Reminder> reminders = query("_id = ?", new String[]{String.valueOf(id)});
        return reminders.isEmpty() ? null : reminders.get(0);
    }

    /** The active reminders, or those that are not. */
    public List<Reminder> getReminders(boolean active) {
        // Active is stored as 1 or 0, so the flag is turned into that text for the argument.
        return query("active = ?", new String[]{active ? "1" : "0"});
    }

    public List<Reminder> getAllReminders() {
        // No selection and no arguments return every row, still ordered by id.
        return query(null, null);
    }

    /** Where the reminder's recorded message is kept; the call plays the default one when there is no file. */
    public String getAudioPath(Context context, long id) {
        // Only builds the path, for example reminders/42.mp3 under the app's files folder for id
        // 42; nothing here creates the folder or checks that the file exists.
        return new File(new File(context.getFilesDir(), "reminders"), id + ".mp3").getPath();
    }

    public void save(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put("_id", reminder.getId());
        values.put("type", reminder.getType());
        values.put("active", reminder.isActive() ? 1 : 0);
        values.put("cron_pattern", reminder.getCronPattern());
        values.put("display_title", reminder.getDisplayTitle());
        values.put("display_image_url", reminder.getDisplayImageUrl());
        values.put("allow_snooze", reminder.shouldAllowSnooze() ? 1 : 0);
        values.put("allow_cancel", reminder.shouldAllowCancel() ? 1 : 0);
        values.put("allow_repeat", reminder.shouldAllowRepeat() ? 1 : 0);
        values.put("end_time", reminder.getEndTime());
        values.put("base_start_time", reminder.getBaseStartTime());
        values.put("next_reminder_time", reminder.getNextReminderTime());
        values.put("audio_message_url", reminder.getAudioMessageUrl());
        values.put("snooze_options", reminder.getSnoozeOptions());
        values.put("call_timeout", reminder.getCallTimeout());
        values.put("is_hourly_recurring", reminder.isHourlyRecurring() ? 1 : 0);
        values.put("is_daily_recurring", reminder.isDailyRecurring() ? 1 : 0);
        values.put("call_status", reminder.getCallStatus());
        values.put("readable_cron_pattern", reminder.getReadableCronPattern());
        values.put("display_subtitle", reminder.getDisplaySubtitle());
        values.put("will_receive_call", reminder.willReceiveCall() ? 1 : 0);
        values.put("via_name", reminder.getBusinessViaName());
        // CONFLICT_REPLACE on the _id primary key makes this an insert-or-overwrite: saving a
        // reminder that is already stored replaces its whole row with these values.
        database().insertWithOnConflict(WelraroDatabaseHelper.TABLE_REMINDERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The reminder no longer calls. */
    public void delete(long id) {
        database().delete(WelraroDatabaseHelper.TABLE_REMINDERS, "_id = ?", new String[]{String.valueOf(id)});
    }

    private List<Reminder> query(String selection, String[] selectionArgs) {
        List<Reminder> reminders = new ArrayList<>();
        // Rows come back ascending by _id; try-with-resources closes the cursor even if building a
        // Reminder throws.
        try (Cursor cursor = database().query(WelraroDatabaseHelper.TABLE_REMINDERS, null, selection, selectionArgs, null, null, "_id")) {
            while (cursor.moveToNext()) {
                reminders.add(new Reminder(cursor));
            }
        }
        return reminders;
    }

    private static SQLiteDatabase database() {
        // The writable handle serves reads as well as writes.
        return WelraroDatabaseHelper.getInstance().getWritableDatabase();
    }
}
