/*
 * Opens the SDK's SQLite database and defines its eight tables. init builds a single helper from
 * the Application and must run before getInstance, which otherwise returns null; the database
 * itself opens lazily on the first getReadableDatabase or getWritableDatabase call, when
 * SQLiteOpenHelper runs onCreate for a new file or onUpgrade when the stored version is below
 * DATABASE_VERSION. Every store in the SDK reaches the tables through this instance and the
 * package-level table names.
 */
package ai.welraro.android.sdk.data.local.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database, "WelraroDB": the businesses the user can chat with, the chats, the banners
 * the inbox shows, the user's saved addresses, and the forms and tasks the businesses offer.
 */
public final class WelraroDatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "WelraroDB";
    /**
     * Raising this makes the next open run onUpgrade, which drops and recreates every table, so
     * all stored rows are lost.
     */
    static final int DATABASE_VERSION = 14;
    static final String TABLE_BUSINESSES = "businesses";
    static final String TABLE_CHATS = "chats";
    static final String TABLE_BANNERS = "banners";
    static final String TABLE_ADDRESSES = "addresses";
    static final String TABLE_REMINDERS = "reminders";
    static final String TABLE_FORMS = "forms";
    static final String TABLE_FORM_FIELDS = "form_fields";
    static final String TABLE_TASKS = "tasks";

    /**
     * Set once by init and never cleared; getInstance reads it without locking.
     */
    private static WelraroDatabaseHelper instance;

    private WelraroDatabaseHelper(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Application application) {
        // Later calls keep the first helper, whatever Application they pass.
        if (instance == null) {
            instance = new WelraroDatabaseHelper(application);
        }
    }

    public static WelraroDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Opening the database here may itself run onCreate or onUpgrade before the version is read.
     */
    public int getVersion() {
        return getReadableDatabase().getVersion();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps each statement from failing when its table is already there;
        // businesses key on the back-end id, which lets saves replace a stored business on
        // conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BUSINESSES + " (id INTEGER PRIMARY KEY, name TEXT, via_name TEXT,"
                + " preview_text TEXT, active INTEGER, created_at TEXT, modified_at TEXT, city_list TEXT,"
                + " is_sponsored_business INTEGER, sort_order INTEGER, hide_branding INTEGER, branding_url TEXT,"
                + " task_box_header TEXT, image_url TEXT, requires_verified_user INTEGER, otp_screen_message TEXT)");
        // Chats get their own row_id because id is not unique here: a message the back end has not
        // taken yet is saved with id 0, so stores match chat rows by id together with business_id
        // and sort_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHATS + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                + " body TEXT, active INTEGER, created_at INTEGER, business_id INTEGER, business_via_name TEXT,"
                + " direction INTEGER, business_name TEXT, modified_at TEXT, sort_id INTEGER, gogo_message_type INTEGER,"
                + " message_status INTEGER, show_notification INTEGER, has_read INTEGER, is_hsl INTEGER, agent_name TEXT,"
                + " payment_completed INTEGER, type INTEGER, form_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BANNERS + " (banner_id INTEGER PRIMARY KEY, banner_name TEXT,"
                + " business_id INTEGER, modified_at TEXT, banner_image TEXT, actionables TEXT, business_name TEXT,"
                + " via_name TEXT, priority INTEGER, banner_type INTEGER)");
        // Addresses also key on a local _id, with the back-end id kept as a plain column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ADDRESSES + " (_id INTEGER PRIMARY KEY, id INTEGER, active TEXT, area TEXT,"
                + " city TEXT, country TEXT, created_at TEXT, flat_no TEXT, formatted_address TEXT, landmark TEXT, lat TEXT,"
                + " lng TEXT, modified_at TEXT, nickname TEXT, pincode TEXT, state TEXT)");
        // Here _id holds the reminder's own id, which ReminderLocalStore writes, so replacing on
        // conflict overwrites just that reminder.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REMINDERS + " (_id INTEGER PRIMARY KEY, type TEXT, active INTEGER,"
                + " cron_pattern TEXT, display_title TEXT, display_image_url TEXT, allow_snooze INTEGER, allow_cancel INTEGER,"
                + " allow_repeat INTEGER, end_time TEXT, base_start_time TEXT, next_reminder_time TEXT, audio_message_url TEXT,"
                + " snooze_options TEXT, call_timeout INTEGER, is_hourly_recurring INTEGER, is_daily_recurring INTEGER,"
                + " call_status TEXT, readable_cron_pattern TEXT, display_subtitle TEXT, will_receive_call INTEGER, via_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FORMS + " (id INTEGER PRIMARY KEY, active INTEGER, auto_open INTEGER,"
                + " created_at TEXT, modified_at TEXT, title TEXT, subtitle TEXT)");
        // Field ids are the primary key across all forms, and form_id links each field to its form
        // without a declared foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FORM_FIELDS + " (id INTEGER PRIMARY KEY, form_id INTEGER, active INTEGER,"
                + " keyboard_type TEXT, KEY TEXT, order_in_form INTEGER, AUTO_FILL TEXT, auto_fill_source TEXT, OPTIONS TEXT,"
                + " options_shorthands TEXT, options_group_mapping TEXT, ICON TEXT, hint TEXT, TYPE TEXT, SEARCH_SOURCE TEXT,"
                + " search_placeholder TEXT, created_at TEXT, modified_at TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASKS + " (id INTEGER PRIMARY KEY, business_id INTEGER, business_name TEXT,"
                + " business_via_name TEXT, form_id INTEGER, tasklist_priority INTEGER, relevance INTEGER, created_at TEXT,"
                + " modified_at TEXT, icon_url TEXT, short_hand TEXT, city_list TEXT, message TEXT, question TEXT, active INTEGER,"
                + " location_required INTEGER, is_taskbox_supported INTEGER, is_tasklist_supported INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, from any old version, discards all tables and their rows before
        // recreating them empty.
        dropTables(db);
        onCreate(db);
    }

    /**
     * Drops every table on the open database without recreating them.
     */
    public void dropTables() {
        dropTables(getWritableDatabase());
    }

    private static void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUSINESSES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHATS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANNERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESSES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORM_FIELDS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);
    }
}
