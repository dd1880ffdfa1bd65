/*
 * Lets the user create or edit one address and returns it to the caller. The form is filled from
 * an address passed in the launch intent, or from a blank one. A map picker supplies the area,
 * pincode and coordinates. The save button validates the form, copies the text fields onto the
 * address and hands it to AddressHelper.addAddress. The nickname tag (Home, Work or custom text)
 * is first checked against stored addresses, and a clash opens a dialog whose buttons come back
 * through onClick. On success the saved address becomes the activity result under the same extra
 * key used for input, and the screen finishes.
 */
package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.local.db.AddressDao;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.internal.StringUtils;
import ai.welraro.android.sdk.internal.UIUtils;
import ai.welraro.android.sdk.common.NetworkChecker;
import ai.welraro.android.sdk.common.StringUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;

public class SaveAddressActivity extends SdkBaseActivity implements DialogInterface.OnClickListener {

    /**
     * Never null after onCreate. The picker result replaces it but keeps its id, and validateInput
     * writes the form values into it.
     */
    private Address address;
    private Button homeButton;
    private Button otherButton;
    private Button workButton;
    private EditText otherTagField;
    /**
     * The tag the address had when the screen opened, and empty for a new address or one without a
     * nickname. A save with an unchanged tag skips the duplicate check, and an empty value makes
     * the duplicate dialog offer replacement.
     */
    private String originalTag = "";
    private LinearLayout otherTagContainer;
    /**
     * Home or Work while one of those buttons is selected. It is null while Other is selected, so
     * the custom tag field must then be filled.
     */
    private String addressTag;
    private TextInputEditText areaField;
    private TextInputEditText flatField;
    private TextInputEditText landmarkField;
    private ProgressDialog progressDialog;
    private TextInputEditText pincodeField;
    RelativeLayout mapPreviewHolder;
    TextView locationLabel;
    /**
     * Set while a save request is in flight so that repeated taps on the save button are ignored,
     * and cleared in the save callback.
     */
    boolean saving = false;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setTitle("Add Address");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * setting an error. Only when all checks pass does it copy the form onto address and return
     * true. The area check has two forms: while the area field is hidden no location has been
     * picked yet, so the error goes on the pick-location label instead.
     */
    private boolean validateInput() {
        if (flatField.getText() == null || flatField.getText().toString().trim().isEmpty()) {
            flatField.requestFocus();
            flatField.setError(getResources().getString(WelraroResources.error_details_missing));
        } else if (areaField.getVisibility() != View.VISIBLE && areaField.getText().toString().trim().isEmpty()) {
            locationLabel.setFocusableInTouchMode(true);
            locationLabel.requestFocus();
            locationLabel.setError(getResources().getString(WelraroResources.error_area_missing));
        } else if (areaField.getVisibility() == View.VISIBLE && areaField.getText().toString().trim().isEmpty()) {
            areaField.requestFocus();
            areaField.setError(getResources().getString(WelraroResources.error_area_missing_wrong));
        } else if (pincodeField.getText().toString().trim().isEmpty() || pincodeField.getText().toString().trim().length() != 6) {
            pincodeField.requestFocus();
            pincodeField.setError(getResources().getString(WelraroResources.error_pincode_invalid));
        } else if (addressTag == null && otherTagField.getText().toString().trim().isEmpty()) {
            findViewById(IdRes.address_other_button).performClick();
            otherTagField.setError(getResources().getString(WelraroResources.error_details_missing));
        } else {
            if (address != null) {
                // Custom text wins over the button tag. Home and Work clear the text field, so it
                // is only non-empty when Other was used.
                if (!otherTagField.getText().toString().trim().isEmpty()) {
                    address.setNickName(otherTagField.getText().toString().trim());
                } else {
                    address.setNickName(addressTag);
                }
                String cleanedFlat = cleanAddressPart(flatField.getText().toString().trim());
                String cleanedArea = cleanAddressPart(areaField.getText().toString().trim());
                String cleanedLandmark = cleanAddressPart(landmarkField.getText().toString().trim());
                address.setFlatNo(cleanedFlat);
                address.setArea(cleanedArea);
                // The formatted address is set to the edited area text, so the user's changes
                // replace the picker's text.
                address.setFormattedAddress(cleanedArea);
                address.setLandmark(cleanedLandmark);
                address.setPincode(pincodeField.getText().toString().trim());
                hideKeyboard();
            }
            return true;
        }
        return false;
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Opens the map picker with request code 1, which onActivityResult answers. When the address
     * already has coordinates, the picker receives them and the formatted address so it starts at
     * that position.
     */
    public void getLocationFromMap(final View view) {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            Toast.makeText(this, WelraroResources.no_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (address != null && address.getLatitude() != null && !address.getLongitude().trim().isEmpty()) {
            LatLng previousLatLng = new LatLng(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));
            SelectAddressActivity.launch(this, 1, previousLatLng, address.getFormattedAddress());
        } else {
            SelectAddressActivity.launch(this, 1, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Same key that SelectAddressActivity uses for its result. The picked object replaces
            // address but keeps its id, so an edited address is updated; flat and landmark text
            // stay in their fields and are copied back in validateInput.
            if (data.hasExtra("intent_extra_query_result")) {
                // The id is kept because the picker builds a new Address object without setting
                // one, so an edit stays an edit.
                int id = address.getId();
                address = data.getParcelableExtra("intent_extra_query_result");
                address.setId(id);
                if (address.getLatitude() != null) {
                    showMapPreview(address.getLatitude(), address.getLongitude());
                }
                // Once a location is picked the area field becomes visible and the pick-location
                // label is hidden, which switches validateInput to its visible-area check.
                areaField.setVisibility(View.VISIBLE);
                areaField.setText(address.getFormattedAddress());
                pincodeField.setText(address.getPincode());
                locationLabel.setVisibility(View.GONE);
                landmarkField.requestFocus();
            }

        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handles both duplicate-tag dialogs. For a new address (originalTag empty), Yes saves
        // anyway and No reveals the custom tag field. For an edited address, the single OK button
        // also reveals that field so a different tag can be entered.
        switch (which) {

            case DialogInterface.BUTTON_POSITIVE:
                if (originalTag.isEmpty()) {
                    saveAddress(address);
                } else {
                    otherTagField.setVisibility(View.VISIBLE);
                    otherTagField.requestFocus();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                otherTagField.setVisibility(View.VISIBLE);
                otherTagField.requestFocus();
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldReturnFromOnCreate()) return;

        setContentView(LayoutIds.welraro_activity_save_address);
        address = getIntent().getParcelableExtra("intent_extra_key_address");
        if (address == null) {
            address = new Address();
        }
        initViews();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the network check and validation, then compares the tag with stored ones.
     * AddressDao.getNickNameCount gets the tag and this address's id, and a count of 0 or an
     * unchanged tag saves directly; otherwise a dialog is shown. The saving flag is tested before
     * validateInput so a second tap does not rewrite the address during a save.
     */
    public void onSaveButtonClicked(View view) {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            Toast.makeText(this, WelraroResources.no_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!saving && validateInput()) {
            String tag = address.getNickName();
            int matching = AddressDao.getNickNameCount(tag, String.valueOf(address.getId()));
            if (tag.equals(originalTag) || matching == 0) {
                saveAddress(address);
            } else {
                // The tag is wrapped in bold HTML, which StringUtils.fromHtml renders in the
                // dialog message.
                String dialogMessage = "<b>" + address.getNickName();

                // scenario where user Adds a new address & the same name already exists
                if (originalTag.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(StringUtils.fromHtml(dialogMessage + "</b> already exist. Do you wish to replace ?"));
                    builder.setPositiveButton("Yes", this);
                    builder.setNegativeButton("No", this);
                    builder.show();
                } else if (!address.getNickName().equals(originalTag)) {
                    // scenario where user edits an existing address & the same address exists
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(StringUtils.fromHtml(dialogMessage + "</b> already exist. Please choose a new Tag."));
                    builder.setPositiveButton("OK", this);
                    builder.show();
                }
            }
        }
    }

    /**
     * Keeps one tag button selected. Home and Work set addressTag, hide the custom field and clear
     * its text so validateInput falls back to addressTag. Other sets addressTag to null, which
     * makes the custom text required.
     */
    public void onSelectAddressTag(View view) {
        // Show the selected Tag as Checked
        int id = view.getId();
        if (id == IdRes.address_home_button) {
            if (otherTagContainer.getVisibility() != View.GONE) {
                otherTagContainer.setVisibility(View.GONE);
            }
            addressTag = "Home";
            hideKeyboard();
            otherTagField.setText("");
            clearTagSelection();
            homeButton.setSelected(true);
        } else if (id == IdRes.address_work_button) {
            if (otherTagContainer.getVisibility() != View.GONE) {
                otherTagContainer.setVisibility(View.GONE);
            }
            addressTag = "Work";
            hideKeyboard();
            otherTagField.setText("");
            clearTagSelection();
            workButton.setSelected(true);
        } else if (id == IdRes.address_other_button) {
            clearTagSelection();
            otherButton.setSelected(true);
            otherTagContainer.setVisibility(View.VISIBLE);
            otherTagField.requestFocus();
            addressTag = null;
        }
    }

    private void initViews() {
        //Input filter to remove smileys, etc.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        };

        areaField = findViewById(IdRes.address_et);
        areaField.setFilters(new InputFilter[]{filter});

        flatField = findViewById(IdRes.flat_et);
        flatField.setFilters(new InputFilter[]{filter});

        landmarkField = findViewById(IdRes.landmark_et);
        landmarkField.setFilters(new InputFilter[]{filter});

        otherTagField = findViewById(IdRes.other_tag_et);
        otherTagField.setFilters(new InputFilter[]{filter});

        pincodeField = findViewById(IdRes.pincode_et);

        otherTagContainer = findViewById(IdRes.other_tag_et_container);

        homeButton = findViewById(IdRes.address_home_button);

        workButton = findViewById(IdRes.address_work_button);

        otherButton = findViewById(IdRes.address_other_button);

        locationLabel = findViewById(IdRes.lebel_pick_your_location);
        // The label serves only as a prompt and error holder, so it starts disabled. validateInput
        // makes it focusable to show the missing-area error.
        locationLabel.setEnabled(false);

        mapPreviewHolder = findViewById(IdRes.linearLayout_map_preview_Holder);

        flatField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Clears the flat error as soon as non-blank text is typed, without waiting for
                // the next save.
                if (flatField.getText() != null && !flatField.getText().toString().trim().isEmpty()) {
                    flatField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // If an Address object is passed to the activity , populate the views with values
        if (address != null) {
            // Without a stored formatted address the area field stays hidden until a location is
            // picked from the map.
            if (!StringUtils2.notNullNonEmpty(address.getFormattedAddress())) {
                areaField.setVisibility(View.GONE);
            }
            areaField.setText(address.getFormattedAddress());
            flatField.setText(address.getFlatNo());
            landmarkField.setText(address.getLandmark());
            pincodeField.setText(address.getPincode());
            // Preselects the tag button from the stored nickname. Any value other than Home or
            // Work is shown as custom text under Other.
            if (address.getNickName() != null) {
                originalTag = address.getNickName();
                addressTag = address.getNickName();
                clearTagSelection();
                switch (address.getNickName()) {
                    case "Home":
                        homeButton.setSelected(true);
                        break;
                    case "Work":
                        workButton.setSelected(true);
                        break;
                    default:
                        otherButton.setSelected(true);
                        otherTagContainer.setVisibility(View.VISIBLE);
                        otherTagField.setText(address.getNickName());
                        break;
                }
            }
            if (address.getLatitude() != null) {
                showMapPreview(address.getLatitude(), address.getLongitude());
            }
        }
    }

    void clearTagSelection() {
        homeButton.setSelected(false);
        workButton.setSelected(false);
        otherButton.setSelected(false);
    }

    /**
     * With a null request code the caller gets no result. Otherwise the saved address comes back
     * through onSaveSuccess.
     */
    public static void launch(Activity activity, Address address, Integer requestCode) {
        Intent intent = new Intent(activity, SaveAddressActivity.class);
        if (address != null) {
            intent.putExtra("intent_extra_key_address", address);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * An id of 0 picks the Saving message, and any other id shows Updating. The callback dismisses
     * the progress dialog, then either returns the address or shows a failure toast and allows
     * another save.
     */
    private void saveAddress(Address address) {
        saving = true;
        if (address.getId() == 0) {
            showProgress("Saving your address");
        } else {
            showProgress("Updating your address");
        }
        AddressHelper.addAddress(address, new Callback<Boolean>() {
            @Override
            public void run(Boolean pResult, Exception pException) {
                dismissProgress();
                if (pResult) {
                    onSaveSuccess(address);
                } else {
                    saving = false;
                    Toast toast = Toast.makeText(SaveAddressActivity.this, WelraroResources.save_failure_prompt, Toast.LENGTH_SHORT);
                    toast.show();
                }
                saving = false;
            }
        });
    }

    final void onSaveSuccess(Address address) {
        // Picks the toast from the id: 0 gives the save-success text and any other value the
        // edit-success text.
        if (this.address.getId() == 0) {
            Toast.makeText(this, WelraroResources.save_success_prompt, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, WelraroResources.edit_success_prompt, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.putExtra("intent_extra_key_address", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the focused view's window token. With no focused view it does nothing.
     */
    void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Collapses doubled commas and drops one trailing comma. For example, "12,,MG Road," becomes
     * "12,MG Road," and then "12,MG Road". Only a single pass is made, so ",,," becomes ",," and
     * then ",".
     */
    private String cleanAddressPart(String addressPart) {
        // replace all double commas with single comma
        addressPart = addressPart.replace(",,", ",");

        // check for ending with comma(,)
        if (addressPart.endsWith(",")) {
            return addressPart.substring(0, addressPart.length() - 1);
        }
        return addressPart;
    }

    private void showProgress(String message) {
        progressDialog = UIUtils.showProgressDialog(this, message);
    }

    /**
     * Loads a static map image with a red marker at the given coordinates into the preview. The
     * holder and image are made visible only when loading succeeds, and a failure leaves them as
     * they were.
     */
    private void showMapPreview(String latitude, String longitude) {

        String mapURL = "http://maps.googleapis.com/maps/api/staticmap?center= &size=656x160&zoom=17&markers=scale:2|color:red|" + latitude + "," + longitude;

        final ImageView mapPreview = findViewById(IdRes.img_map_preview);

        ImageRequest.Builder builder = new ImageRequest.Builder();

        builder.url(mapURL);

        ImageLoader.load(mapPreview, builder.build(), new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                mapPreviewHolder.setVisibility(View.VISIBLE);
                mapPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
