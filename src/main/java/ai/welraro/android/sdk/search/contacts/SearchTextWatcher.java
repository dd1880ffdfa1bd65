/*
 * After every edit, runs a contacts search through the picker activity, passing the whole current
 * text as the query, even when it is empty.
 */
package ai.welraro.android.sdk.search.contacts;

import ai.welraro.android.sdk.util.TextWatcherBase;

import android.text.Editable;

/**
 * Searches the contacts for what the user types.
 */
class SearchTextWatcher extends TextWatcherBase {

    private final ContactsPickerActivity activity;

    SearchTextWatcher(ContactsPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable text) {
        activity.searchContacts(text.toString());
    }
}
