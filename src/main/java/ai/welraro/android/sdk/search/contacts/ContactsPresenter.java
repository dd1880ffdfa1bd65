package ai.welraro.android.sdk.search.contacts;

import com.google.gson.JsonObject;

/**
 * Picking one of the device's contacts: found by name, a page at a time, once the user allows
 * reading them.
 */
public interface ContactsPresenter {

    /** The picker screen. */
    interface View {

        void loadContacts();

        void searchContacts(String query);

        void showError(String message);

        void navigateBack();

        void insertContact(JsonObject contact, String contactName);

        void updateContact(JsonObject contact, String contactName);

        void hideProgress();

        void finishWithContact(String contactInJson);

        void setSearchText(String name);
    }

    void resume();

    void onPermissionResult(boolean granted);

    void search(String query);

    void onContactClicked(int position);

    void onDoneClicked();
}
