/*
 * Reads and writes the address table of the SDK's SQLite database through static methods. Each
 * method opens the helper's writable database.
 */
package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.api.model.Address;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses, as the back end last gave them.
 */
public final class AddressDao {

    private AddressDao() {
    }

    public static List<Address> getAll() {
        List<Address> addresses = new ArrayList<>();
        // Rows come back sorted by _id. The try-with-resources block closes the cursor even if
        // building an Address throws.
        try (Cursor cursor = database().query(WelraroDatabaseHelper.TABLE_ADDRESSES, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                addresses.add(new Address(cursor));
            }
        }
        return addresses;
    }

    /** How many saved addresses other than the one with this id go by the nickname. */
    public static int getNickNameCount(String nickName, String exceptId) {
        // An address whose nickname is used only by itself counts 0, so it may keep that nickname
        // when it is edited. When nothing matches, COUNT still returns one row, holding 0.
        try (Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + WelraroDatabaseHelper.TABLE_ADDRESSES
                + " WHERE nickname = ? AND id != ?", new String[]{nickName, exceptId})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void save(Address address) {
        // With CONFLICT_REPLACE, a row that clashes with a stored key overwrites that row instead
        // of failing.
        database().insertWithOnConflict(WelraroDatabaseHelper.TABLE_ADDRESSES, null, address.getContentValues(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(Address address) {
        // The id is matched as text, and an address that is not stored deletes nothing.
        database().delete(WelraroDatabaseHelper.TABLE_ADDRESSES, "id = ?", new String[]{String.valueOf(address.getId())});
    }

    private static SQLiteDatabase database() {
        return WelraroDatabaseHelper.getInstance().getWritableDatabase();
    }
}
