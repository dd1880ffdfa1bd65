/*
 * Reads and writes the businesses, banners and chat summaries the inbox shows, in the same
 * database as the db package's stores. Business and banner saves run in transactions; getLastChats
 * and getUnreadCounts each reduce the chats table to one value per business id, returned as a map
 * in which a business with no matching chat has no entry. init only forces the database open, and
 * clearAll empties the tables listed in TABLES. Every call needs WelraroDatabaseHelper.init to
 * have run first.
 */
package ai.welraro.android.sdk.data.local.store;

import ai.welraro.android.sdk.data.local.db.WelraroDatabaseHelper;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.ChatModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The businesses the back end offers the user, the inbox's banners and what the inbox shows of
 * the chats, kept in the SDK's database.
 */
public final class LocalDataStore {

    private static final LocalDataStore INSTANCE = new LocalDataStore();
    /**
     * These names repeat the helper's, which are package-private and not visible from this
     * package, so both must change together.
     */
    private static final String TABLE_BUSINESSES = "businesses";
    private static final String TABLE_BANNERS = "banners";
    /**
     * Only these four tables are emptied by clearAll; reminders, forms, form fields and tasks keep
     * their rows.
     */
    private static final String[] TABLES = {TABLE_BUSINESSES, "chats", TABLE_BANNERS, "addresses"};

    private LocalDataStore() {
    }

    public static LocalDataStore getInstance() {
        return INSTANCE;
    }

    /** Opens the database, creating its tables on first use. */
    public void init() {
        // Getting the writable database runs onCreate or onUpgrade now rather than on the first
        // real query.
        WelraroDatabaseHelper.getInstance().getWritableDatabase();
    }

    public Business getBusinessById(int id) {
        return queryBusiness("id = ?", String.valueOf(id));
    }

    public Business getBusinessByName(String viaName) {
        return queryBusiness("via_name = ?", viaName);
    }

    public List<Business> getBusinesses() {
        List<Business> businesses = new ArrayList<>();
        // Ascending sort_order, so a business with order 1 is listed before one with order 2.
        try (Cursor cursor = database().query(TABLE_BUSINESSES, null, null, null, null, null, "sort_order")) {
            while (cursor.moveToNext()) {
                businesses.add(new Business(cursor));
            }
        }
        return businesses;
    }

    public void saveBusinesses(List<Business> businesses) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (Business business : businesses) {
                ContentValues values = new ContentValues();
                values.put("id", business.getId());
                values.put("name", business.getName());
                values.put("via_name", business.getViaName());
                values.put("preview_text", business.getPreviewText());
                values.put("active", business.isActive() ? 1 : 0);
                values.put("created_at", business.getCreatedAt());
                values.put("modified_at", business.getModifiedAt());
                values.put("city_list", business.getCityList());
                values.put("is_sponsored_business", business.isSponsored() ? 1 : 0);
                values.put("sort_order", business.getOrder());
                values.put("hide_branding", business.isBrandingDisabled() ? 1 : 0);
                values.put("branding_url", business.getBrandingUrl());
                values.put("task_box_header", business.getTaskboxHeader());
                values.put("image_url", business.getImageUrl());
                values.put("requires_verified_user", business.isVerifiedUserRequired() ? 1 : 0);
                values.put("otp_screen_message", business.getOtpScreenMessage());
                // Replacing on the id primary key updates a stored business in place; businesses
                // absent from the list stay, unlike banners, which saveBanners deletes first.
                db.insertWithOnConflict(TABLE_BUSINESSES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The inbox's banners, highest priority first. */
    public List<BannerItem> getBanners() {
        List<BannerItem> banners = new ArrayList<>();
        try (Cursor cursor = database().query(TABLE_BANNERS, null, null, null, null, null, "priority DESC")) {
            while (cursor.moveToNext()) {
                banners.add(new BannerItem(cursor));
            }
        }
        return banners;
    }

    /** Replaces the inbox's banners. */
    public void saveBanners(List<BannerItem> banners) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            // Emptying the table first makes the new list the whole set; the transaction keeps the
            // old banners if any insert throws.
            db.delete(TABLE_BANNERS, null, null);
            for (BannerItem banner : banners) {
                db.insertWithOnConflict(TABLE_BANNERS, null, banner.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Each business's latest chat, by business id. */
    public Map<Integer, ChatModel> getLastChats() {
        Map<Integer, ChatModel> lastChats = new HashMap<>();
        // For each row the subquery finds its business's highest sort_id and keeps only rows equal
        // to it; with sort ids 3, 5 and 9 for business 7, only the row with 9 is read. Two rows
        // sharing that highest value both match, and the map keeps whichever the cursor returns
        // last.
        try (Cursor cursor = database().rawQuery("SELECT * FROM chats c WHERE sort_id = (SELECT MAX(sort_id) FROM chats"
                + " WHERE business_id = c.business_id)", null)) {
            while (cursor.moveToNext()) {
                ChatModel chat = new ChatModel(cursor);
                lastChats.put(chat.getBusinessId(), chat);
            }
        }
        return lastChats;
    }

    /** Each business's count of unread chats from it, by business id. */
    public Map<Integer, Integer> getUnreadCounts() {
        Map<Integer, Integer> unreadCounts = new HashMap<>();
        // direction 0 marks chats not sent by the user, since ChatModelStore writes 1 for those
        // from the user; the user's own messages never count, and a business with none unread has
        // no entry rather than 0.
        try (Cursor cursor = database().rawQuery("SELECT business_id, COUNT(*) FROM chats WHERE has_read = 0 AND direction = 0"
                + " GROUP BY business_id", null)) {
            while (cursor.moveToNext()) {
                unreadCounts.put(cursor.getInt(0), cursor.getInt(1));
            }
        }
        return unreadCounts;
    }

    /** Forgets every business, chat, banner and saved address (log out). */
    public void clearAll() {
        SQLiteDatabase db = database();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }

    private Business queryBusiness(String selection, String argument) {
        // via_name is not unique in the schema, so the first matching row is taken; null when none
        // matches.
        try (Cursor cursor = database().query(TABLE_BUSINESSES, null, selection, new String[]{argument}, null, null, null)) {
            return cursor.moveToFirst() ? new Business(cursor) : null;
        }
    }

    private static SQLiteDatabase database() {
        return WelraroDatabaseHelper.getInstance().getWritableDatabase();
    }
}
