package ai.welraro.android.sdk.data.local.store;

import ai.welraro.android.sdk.data.local.db.WelraroDatabaseHelper;
import ai.welraro.android.sdk.data.local.models.Business;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The businesses the back end offers the user, kept in the SDK's database.
 */
public final class LocalDataStore {

    private static final LocalDataStore INSTANCE = new LocalDataStore();
    private static final String TABLE_BUSINESSES = "businesses";
    private static final String[] TABLES = {TABLE_BUSINESSES, "chats"};

    private LocalDataStore() {
    }

    public static LocalDataStore getInstance() {
        return INSTANCE;
    }

    /** Opens the database, creating its tables on first use. */
    public void init() {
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
                db.insertWithOnConflict(TABLE_BUSINESSES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Forgets every business and chat (log out). */
    public void clearAll() {
        SQLiteDatabase db = database();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }

    private Business queryBusiness(String selection, String argument) {
        try (Cursor cursor = database().query(TABLE_BUSINESSES, null, selection, new String[]{argument}, null, null, null)) {
            return cursor.moveToFirst() ? new Business(cursor) : null;
        }
    }

    private static SQLiteDatabase database() {
        return WelraroDatabaseHelper.getInstance().getWritableDatabase();
    }
}
