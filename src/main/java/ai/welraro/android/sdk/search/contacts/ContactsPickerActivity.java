/*
 * Shows a searchable list of device contacts that have a phone number, and returns the one the
 * user picks to the caller as a JSON string. The activity is the View side of a presenter pair.
 * Lifecycle, menu, permission, search-text and row-click events are forwarded to
 * ContactsPresenterImpl. The presenter then drives the screen through the View methods implemented
 * here: loading, inserting and updating rows, hiding progress, showing errors and finishing.
 * Contacts permission is requested at most once, tracked by a stored flag, and the outcome is
 * always reported back to the presenter.
 */
package ai.welraro.android.sdk.search.contacts;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.MenuIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.common.KeyboardUtils;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.internal.ContactsHelper;
import ai.welraro.android.sdk.internal.PermissionUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.internal.UIUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

public class ContactsPickerActivity extends SdkBaseActivity implements ContactsAdapter.Listener, ContactsPresenter.View {

    ImageView contactsIcon;
    EditText searchInput;
    ProgressBar progressBar;
    RecyclerView contactsList;
    ContactsPresenter presenter;
    ContactsAdapter adapter;

    /**
     * Used as a format string for the sort order with paging. For example, formatting it with 20
     * and 40 yields "display_name ASC LIMIT 20 OFFSET 40".
     */
    private String queryPattern = ContactsContract.Contacts.DISPLAY_NAME + " ASC LIMIT %d OFFSET %d";
    /**
     * Built during field initialization, before onCreate has found any views. It only starts
     * receiving text changes once it is attached to the search box in onCreate.
     */
    TextWatcher searchWatcher = new SearchTextWatcher(this);

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ContactsPickerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.welraro_activity_contacts_picker);
        setSupportActionBar((Toolbar) findViewById(IdRes.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contactsIcon = findViewById(IdRes.contactsIcon);
        searchInput = findViewById(IdRes.contactsName);
        progressBar = findViewById(IdRes.progressBar);

        // Contains two placeholders, so two selection arguments must be supplied in this order:
        // the value HAS_PHONE_NUMBER must differ from, then the LIKE pattern for the display name.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " != ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
        // The presenter gets this activity as its View, the contacts query helper and the paging
        // sort pattern. It is created before resume, so presenter.resume always has a target.
        presenter = new ContactsPresenterImpl(this, new ContactsHelper(getApplicationContext(), selection), queryPattern);

        searchInput.addTextChangedListener(searchWatcher);

        contactsList = findViewById(IdRes.contactsList);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this);
        contactsList.setAdapter(adapter);

        ai.welraro.android.sdk.image.ImageRequest.Builder builder = new ai.welraro.android.sdk.image.ImageRequest.Builder();
        builder.url(ImageLoader.getImageUrl("contacts"));
        ImageLoader.load(contactsIcon, builder.build());

        // Focus and a forced keyboard let the user start typing a name as soon as the screen
        // opens.
        searchInput.requestFocus();
        UIUtils.showForcedKeyboard(searchInput);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_contacts_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done leaves the choice of contact to the presenter. Up hides the keyboard first, because
        // onCreate forced it open.
        if (id == IdRes.done) {
            presenter.onDoneClicked();
            return true;
        } else if (id == android.R.id.home) {
            KeyboardUtils.hideKeyboard(searchInput);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 111 is the same request code passed when asking for permission in loadContacts. It
        // counts as granted only when exactly one result came back and it is PERMISSION_GRANTED.
        if (requestCode == 111) {
            boolean granted = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            presenter.onPermissionResult(granted);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void loadContacts() {
        // There are three outcomes. If permission is already held, the presenter is told true. If
        // it was never requested, the request is made and the answer arrives later in
        // onRequestPermissionsResult. If it was requested before and is still missing, the
        // presenter is told false without prompting again.
        if (PermissionUtils.isContactsPermissionGranted(getApplicationContext())) {
            presenter.onPermissionResult(true);
        } else if (!PrefUtils.hasContactsPermissionBeenRequested(getApplicationContext()) &&
                !PermissionUtils.isContactsPermissionGranted(getApplicationContext())) {
            // The flag is stored before the system dialog is shown, so a later visit takes the
            // false branch instead of asking a second time.
            PrefUtils.setContactsPermissionRequested(this, true);
            PermissionUtils.requestContactsPermission(this, 111);
        } else {
            presenter.onPermissionResult(false);
        }
    }

    @Override
    public void searchContacts(String query) {
        presenter.search(query);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void insertContact(JsonObject contact, String contactName) {
        adapter.addContact(contact, contactName);
    }

    @Override
    public void updateContact(JsonObject contact, String contactName) {
        adapter.updateContact(contact, contactName);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void finishWithContact(String contactInJson) {
        Intent data = new Intent();
        data.putExtra("selected_contact", contactInJson);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void setSearchText(String name) {
        searchInput.setText(name);
    }

    /**
     * The adapter reports only the clicked row position; the presenter maps it to a contact.
     */
    @Override
    public void onContactPosition(int position) {
        presenter.onContactClicked(position);
    }
}
