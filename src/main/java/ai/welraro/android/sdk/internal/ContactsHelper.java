/*
 * Reads the device address book through a ContentResolver and builds a JSON array with one object
 * per contact that has at least one usable phone number. The synchronous getContacts runs a
 * Contacts query using the selection fixed at construction. For each row it queries phone numbers
 * and keeps the contact only if some number qualifies; only then does it query email addresses, so
 * n contacts cost up to 1 + 2n queries on the calling thread. The callback overload wraps the same
 * work in a FetchContactsTask and runs it through SyncManager. getLastContactId is a separate
 * lookup of the highest contact id among contacts with a phone number. Each cursor is closed in a
 * finally block, including when a query throws.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

@Keep
public class ContactsHelper {
    private Context context;
    /**
     * Applied only by the list query; getLastContactId declares its own local of the same name,
     * which hides this field.
     */
    private String selection;

    public ContactsHelper(Context context, String selection) {
        this.context = context;
        this.selection = selection;
    }

    /**
     * One query per contact, filtered by CONTACT_ID; an empty array comes back when the cursor is
     * null or has no rows.
     */
    private JsonArray getContactEmails(ContentResolver contentResolver, String contactId) {
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA
        };

        JsonArray emailArray = new JsonArray();

        Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID +
                        " = ?",
                new String[] {contactId},
                null);

        try {
            if (emailCursor != null && emailCursor.getCount() > 0) {
                while (emailCursor.moveToNext()) {
                    int dataColumnIndex = emailCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Email.DATA);

                    // getColumnIndex returns -1 for a column the cursor lacks, so rows are skipped
                    // in that case instead of reading a bad index.
                    if (dataColumnIndex != -1) {
                        String email = emailCursor.getString(dataColumnIndex);
                        // JsonArray.contains compares element equality, so the same address stored
                        // twice appears once, while addresses that differ only in letter case are
                        // both kept.
                        if (email != null && !emailArray.contains(new JsonPrimitive(email))) {
                            emailArray.add(email);
                        }
                    }
                }
            }
        } finally {
            if (emailCursor != null)
                emailCursor.close();
        }

        return emailArray;
    }

    /**
     * NORMALIZED_NUMBER is requested in the projection, but only NUMBER is read below.
     */
    private JsonArray getContactNumbers(ContentResolver contentResolver, String contactId) {
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        JsonArray phoneNumberArray = new JsonArray();

        Cursor phoneCursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] { contactId },
                null);

        try {
            if (phoneCursor != null && phoneCursor.getCount() > 0) {
                while (phoneCursor.moveToNext()) {
                    String phoneNumber =
                            phoneCursor.getString(phoneCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Length counts every character, including spaces and symbols: "98765 4321"
                    // has 10 characters and is kept, while "987654321" has 9 and is dropped.
                    if (phoneNumber != null && phoneNumber.length() >= 10) {
                        JsonPrimitive phoneElement = new JsonPrimitive(phoneNumber);
                        // Deduplication is on the exact string, so one number written with spaces
                        // and once without produces two entries.
                        if (!phoneNumberArray.contains(phoneElement)) {
                            phoneNumberArray.add(phoneElement);
                        }
                    }
                }
            }
        } finally {
            if (phoneCursor != null)
                phoneCursor.close();
        }

        return phoneNumberArray;
    }

    /**
     * A contact whose phone query yields nothing qualifying is left out entirely. The result is an
     * empty array when the main cursor is null or empty.
     */
    public JsonArray getContacts(String[] selectionArgs, String sortOrder) {
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        };

        ContentResolver contentResolver = context.getContentResolver();
        JsonArray contactsArray = new JsonArray();
        Cursor cursor =
                contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    JsonArray phoneNumbers = getContactNumbers(contentResolver, contactId);

                    // The email query is made only here, for kept contacts, which saves a query
                    // for every dropped one.
                    if (phoneNumbers.size() > 0) {
                        JsonObject contactObj = new JsonObject();
                        contactObj.addProperty("id", contactId);
                        contactObj.addProperty("unique_id", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                        contactObj.addProperty("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        contactObj.add("emails", getContactEmails(contentResolver, contactId));
                        contactObj.add("mobile_numbers", phoneNumbers);
                        contactObj.addProperty("photo_uri", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
                        contactsArray.add(contactObj);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactsArray;
    }

    /**
     * Returns 0L when no contact has a phone number or the query returns no cursor.
     */
    public long getLastContactId() {
        String[] projection = new String[]{
                ContactsContract.Contacts._ID
        };

        // Querying only Contacts that have Phone Number and Ordering by ID DESC
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " != ? ";

        // Defining Limit Explicitly since retrieving only the Last Contact.
        String sortOrder = ContactsContract.Contacts._ID + " DESC LIMIT 1";

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection,
                new String[]{"0"}, // Since we need Contacts that have a Number attached
                sortOrder);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before its first row, so one moveToNext lands on the single
                // row that LIMIT 1 allows.
                cursor.moveToNext();
                return cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Cursor was null or contains no items. Return 0L as the last Contacts ID.
        return 0L;
    }

    /**
     * Returns at once; the array reaches callback through FetchContactsCallback, and this helper
     * (with its selection) is handed to both the task and the callback.
     */
    public void getContacts(String[] selectionArgs, String sortOrder, Callback<JsonArray> callback) {
        FetchContactsTask fetchContactsTask = new FetchContactsTask(this, selectionArgs, sortOrder);
        SyncManager.execute(fetchContactsTask, new FetchContactsCallback(this, callback));
    }
}
