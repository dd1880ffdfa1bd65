/*
 * Keeps the contacts a search found and the one the user tapped, and drives the View. Until access
 * is granted, resume asks the view to load contacts. onPermissionResult records the answer and
 * either reruns the latest query or leaves with an error. search feeds each result to the view:
 * the first through updateContact and the rest through insertContact. A tap picks a contact by
 * position from the same list, and Done returns it as JSON.
 */
package ai.welraro.android.sdk.search.contacts;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.internal.ContactsHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the contacts with a phone number whose name holds what the user typed, the first page of
 * them; a contact tapped is picked, and Done hands it back.
 */
class ContactsPresenterImpl implements ContactsPresenter {

    /**
     * Formatted into queryPattern together with 0 for every search.
     */
    private static final int PAGE_SIZE = 50;

    private final View view;
    private final ContactsHelper contactsHelper;
    private final String queryPattern;
    /**
     * onContactClicked indexes this list with a tapped row's position, so its order must match the
     * order in which the view was given the same contacts.
     */
    private final List<JsonObject> contacts = new ArrayList<>();
    private JsonObject picked;
    private boolean allowed;
    /**
     * Starts empty, so a grant that comes before any typing searches for the pattern %%.
     */
    private String query = "";

    ContactsPresenterImpl(View view, ContactsHelper contactsHelper, String queryPattern) {
        this.view = view;
        this.contactsHelper = contactsHelper;
        this.queryPattern = queryPattern;
    }

    @Override
    public void resume() {
        if (!allowed) {
            view.loadContacts();
        }
    }

    @Override
    public void onPermissionResult(boolean granted) {
        allowed = granted;
        if (granted) {
            search(query);
        } else {
            view.showError("Allow access to your contacts to pick one");
            view.navigateBack();
        }
    }

    /** A new search's first contact starts the list afresh; the others follow it. */
    @Override
    public void search(String query) {
        // Stored before the permission check, so that onPermissionResult can rerun the latest
        // query once access is granted.
        this.query = query;
        if (!allowed) {
            return;
        }
        // The query is wrapped in % on both sides, so typing ann asks for %ann%. Locale.US keeps
        // the formatted numbers in ASCII digits on any device.
        contactsHelper.getContacts(new String[]{"0", "%" + query + "%"},
                String.format(Locale.US, queryPattern, PAGE_SIZE, 0), new Callback<JsonArray>() {
                    @Override
                    public void run(JsonArray found, Exception e) {
                        view.hideProgress();
                        if (found == null) {
                            view.showError(e != null ? e.getMessage() : "Contacts can't be read");
                            return;
                        }
                        // An empty result leaves the earlier list as it was; a non-empty one
                        // clears it, so the loop's first element meets an empty list.
                        if (found.size() > 0) {
                            contacts.clear();
                        }
                        for (JsonElement element : found) {
                            JsonObject contact = element.getAsJsonObject();
                            String name = contact.get("name").getAsString();
                            // Only a batch's first contact meets an empty list, so three results
                            // give one updateContact followed by two insertContact calls.
                            if (contacts.isEmpty()) {
                                view.updateContact(contact, name);
                            } else {
                                view.insertContact(contact, name);
                            }
                            contacts.add(contact);
                        }
                    }
                });
    }

    @Override
    public void onContactClicked(int position) {
        // A position indexes this list directly, so after a later search the same position can
        // refer to a different contact.
        picked = contacts.get(position);
        view.setSearchText(picked.get("name").getAsString());
    }

    @Override
    public void onDoneClicked() {
        // Pressing Done without tapping a contact keeps the screen open and shows an error.
        if (picked != null) {
            view.finishWithContact(picked.toString());
        } else {
            view.showError("Pick a contact");
        }
    }
}
