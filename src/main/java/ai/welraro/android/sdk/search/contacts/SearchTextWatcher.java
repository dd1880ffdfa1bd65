package ai.welraro.android.sdk.search.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the contacts for what the user types.
 */
class SearchTextWatcher implements TextWatcher {

    private final ContactsPickerActivity activity;

    SearchTextWatcher(ContactsPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        activity.searchContacts(text.toString());
    }
}
