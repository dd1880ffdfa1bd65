/*
 * Callable that holds a contacts helper with its selection arguments and sort order and, when run,
 * returns the helper's getContacts result for them on the thread that runs it.
 */
package ai.welraro.android.sdk.internal;

import com.google.gson.JsonArray;

import java.util.concurrent.Callable;

/**
 * Reads the device's contacts in the background.
 */
class FetchContactsTask implements Callable<JsonArray> {

    private final ContactsHelper helper;
    private final String[] selectionArgs;
    private final String sortOrder;

    FetchContactsTask(ContactsHelper helper, String[] selectionArgs, String sortOrder) {
        this.helper = helper;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public JsonArray call() {
        return helper.getContacts(selectionArgs, sortOrder);
    }
}
