/*
 * Map screen that lets the user choose a location and returns it as the SDK's Address model. Each
 * start launches LocationActivity (request 3) for the device location; a received fix is stored
 * and applied in the following onResume, which centres the map on it. Moving the map, or choosing
 * a place from the autocomplete search (request 1), runs a reverse geocode whose result fills the
 * address text and geoAddress. The select button converts geoAddress with toAddress and finishes
 * with it under intent_extra_query_result. If the caller passed a previous location, the first
 * resolved address shows the previous text instead.
 */
package ai.welraro.android.sdk.address;

import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.location.LocationActivity;
import ai.welraro.android.sdk.location.LocationUtils;
import ai.welraro.android.sdk.location.ReverseGeocodeTask;
import ai.welraro.android.sdk.internal.PermissionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectAddressActivity extends SdkBaseActivity implements View.OnClickListener, GoogleMap.OnCameraMoveListener, OnMapReadyCallback
{
    private GoogleMap map;
    Place selectedPlace;
    /**
     * The last reverse-geocoded result, with its coordinates replaced by the camera target. The
     * select button requires it to be set.
     */
    private Address geoAddress;
    private FloatingActionButton myLocationButton;
    /**
     * The position passed by the caller. It is cleared once it has served the first resolved
     * address, or when a device location is applied.
     */
    private LatLng previousLatLng;
    private LatLng lastLocation;
    private LatLng currentLatLng;
    private String placeName;
    private String previousFormattedAddress;
    private ImageButton selectButton;
    private TextView addressText;
    private ProgressBar progressBar;
    private ReverseGeocodeTask geocodeTask;
    /**
     * True while the text shows a usable address. The select button needs it together with
     * geoAddress.
     */
    private boolean hasAddress;
    /**
     * Set just before the camera moves to an autocomplete place, so the next camera-move callback
     * skips its own geocode; onPlaceSelected has already started one.
     */
    private boolean placeSelected = false;

    // Flag that indicates whether we have received a location after the user choosed to enable it
    private boolean locationPending = false, autocompleteOpen = false;

    // Flag for showing unavailable location only once
    private boolean unavailableShown = false;
    /**
     * While set, formatAddress returns this for every call, including the pincode extraction in
     * toAddress and onAddressResolved.
     */
    String resolvedAddress = null;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setTitle(WelraroResources.add_address);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows the unavailable state only once. onResume resets the flag when a location is applied,
     * so a later cancelled request shows it again.
     */
    private void onAddressUnavailable()
    {
        if (!unavailableShown)
        {
            unavailableShown = true;
            myLocationButton.setVisibility(View.INVISIBLE);
            hasAddress = false;
            showAddressUnavailable();
        }
    }

    private void showLoading()
    {
        selectButton.setEnabled(false);
        addressText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    final void showAddressUnavailable()
    {
        hasAddress = false;
        addressText.setText(getResources().getString(WelraroResources.address_unavailable));
        addressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        selectButton.setEnabled(true);
    }

    /**
     * Cancels the running geocode so a stale result cannot replace a newer one. It is called
     * before each new request and on destroy.
     */
    private void cancelGeocode()
    {
        if (geocodeTask != null)
        {
            geocodeTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cleared on every result, including the location screen's, so the search can be opened
        // again.
        autocompleteOpen = false;
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    // Move the map to the chosen place and reverse geocode its location
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    // Places without coordinates or with a blank address are ignored, and the map
                    // stays where it is.
                    if (place.getLatLng() != null && place.getAddress() != null && !place.getAddress().toString().trim().isEmpty())
                    {
                        placeName = place.getName().toString();
                        placeSelected = true;
                        currentLatLng = place.getLatLng();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15.0F));
                        onPlaceSelected(place);
                    }
                    break;
                case 3:
                    // The fix is read from WelraroSingleton rather than from the result intent. It
                    // is only stored here and is applied in onResume, which follows this callback.
                    onLocationReceived(WelraroSingleton.INSTANCE.getUserLocation());
                    break;
            }
        }
        // A cancelled location request hides the my-location button and shows the unavailable
        // message.
        if (resultCode == RESULT_CANCELED && requestCode == 3)
        {
            onAddressUnavailable();
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == IdRes.address_container)
        {
            // Guard against opening the autocomplete screen more than once
            if (!autocompleteOpen)
            {
                autocompleteOpen = true;
                openPlaceAutocomplete();
            }
        }
        else if (id == IdRes.select_address_btn)
        {
            // Convert the geocoded address to the SDK's Address model and return it
            if (hasAddress && geoAddress != null)
            {
                Intent intent = new Intent();
                intent.putExtra("intent_extra_query_result", toAddress(geoAddress));
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                Toast.makeText(this, "Please select location", Toast.LENGTH_LONG).show();
            }
        }
        else if (id == IdRes.imageButtonMylocation)
        {
            // Moves back to the last device location only when one is known and the camera is not
            // already centred on it.
            if (lastLocation != null && !lastLocation.equals(map.getCameraPosition().target))
            {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, 15.0F));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (shouldReturnFromOnCreate()) return;

        setContentView(LayoutIds.welraro_activity_select_address);

        // launch writes both extras together, so checking one of them is enough.
        if (getIntent().hasExtra("previousLatLng"))
        {
            previousLatLng = getIntent().getParcelableExtra("previousLatLng");
            previousFormattedAddress = getIntent().getStringExtra("previousFormattedAddress");
        }

        initViews();
        setupToolbar();

        ((MapFragment) getFragmentManager().findFragmentById(IdRes.map)).getMapAsync(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelGeocode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            setResult(RESULT_CANCELED);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears the flag so that a received location is applied only by the onResume directly
        // after its result.
        locationPending = false;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume()
    {
        super.onResume();

        // Turns on the map's own location layer when permission is held, but hides its built-in
        // button because the screen has its own floating button.
        if (PermissionUtils.hasLocationPermission(this) && map != null)
        {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }

        // onLocationReceived sets lastLocation whenever it sets this flag. Clearing previousLatLng
        // makes the next resolved address show the device location instead of the caller's
        // previous text.
        if (locationPending)
        {
            myLocationButton.setVisibility(View.VISIBLE);
            if (map != null)
            {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, 15.0F));
            }
            reverseGeocode(lastLocation);
            unavailableShown = false;

            if (previousLatLng != null)
            {
                previousLatLng = null;
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so returning to this screen requests the location again.
        Intent intent = new Intent(this, LocationActivity.class);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onCameraMove() {
        // Each camera movement starts a new geocode and cancels the previous one, so only the
        // final position's result is kept. The single move caused by choosing a place is skipped.
        currentLatLng = map.getCameraPosition().target;
        if (!placeSelected)
        {
            reverseGeocode(currentLatLng);
        } else
        {
            placeSelected = false;
        }
    }

    private void initViews() {
        addressText = findViewById(IdRes.address_text);
        progressBar = findViewById(IdRes.progress_indicator);
        findViewById(IdRes.address_container).setOnClickListener(this);
        selectButton = findViewById(IdRes.select_address_btn);
        myLocationButton = findViewById(IdRes.imageButtonMylocation);
        myLocationButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        if (!PermissionUtils.hasLocationPermission(this)) {
            myLocationButton.setVisibility(View.INVISIBLE);
        }
        // Shows the caller's previous text straight away while the map loads.
        if (previousFormattedAddress != null) {
            addressText.setText(previousFormattedAddress);
            hasAddress = true;
        }
    }

    public static void launch(Activity activity, int requestCode, LatLng previousLatLng, String previousFormattedAddress) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        if (previousLatLng != null && previousFormattedAddress != null) {
            intent.putExtra("previousLatLng", previousLatLng);
            intent.putExtra("previousFormattedAddress", previousFormattedAddress);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private String extractPincode(String addressLine) {
        // Returns the first run of six digits. For example, "Main Road 560038, India" gives
        // "560038". A longer number yields its first six digits, and no match gives an empty
        // string.
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(addressLine);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.clear();

        // The camera centres on the caller's previous location first, then on the last device
        // location at zoom 15, and otherwise on a fixed fallback position at zoom 4.
        if (previousLatLng == null) {
            if (lastLocation == null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.5937, 78.9629), 4.0F));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, 15.0F));
            }
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(previousLatLng, 15.0F));
        }

        map.setOnCameraMoveListener(this);
    }

    /**
     * The pincode is removed from the formatted text, so "Main Road, 560038" becomes "Main Road,
     * ". The pincode field comes from the postal code, which onAddressResolved fills from the text
     * when the geocoder had none. The coordinates are the camera target copied in by
     * onAddressResolved.
     */
    private ai.welraro.android.sdk.data.api.model.Address toAddress(android.location.Address mapAddress) {
        String formattedAddress = formatAddress(null, mapAddress);
        String pincode = extractPincode(formattedAddress);


        ai.welraro.android.sdk.data.api.model.Address address = new ai.welraro.android.sdk.data.api.model.Address();
        address.setArea(mapAddress.getSubLocality());
        address.setCity(mapAddress.getLocality());
        address.setCountry(mapAddress.getCountryName());
        if (!pincode.isEmpty()) {
            formattedAddress = formattedAddress.replace(pincode, "");
        }
        address.setFormattedAddress(formattedAddress);
        address.setPincode(mapAddress.getPostalCode());
        address.setLatitude(Double.toString(mapAddress.getLatitude()));
        address.setLongitude(Double.toString(mapAddress.getLongitude()));
        address.setState(mapAddress.getAdminArea());

        return address;
    }

    private void onLocationReceived(Location location) {
        lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
        locationPending = true;
    }

    /**
     * While previousLatLng is set, the first result shows the caller's text and stores it in
     * resolvedAddress. Later formatting then uses that text, including the pincode fallback and
     * toAddress, and previousLatLng is cleared. Later results format the geocoded address, and an
     * autocomplete place name is used only once.
     */
    void onAddressResolved(android.location.Address address)
    {
        hasAddress = true;

        // show existing address on first load
        if (previousLatLng != null)
        {
            addressText.setText(previousFormattedAddress);
            resolvedAddress = previousFormattedAddress;
            previousLatLng = null;
        } else
        {
            resolvedAddress = null;
            addressText.setText(formatAddress(placeName, address));
            // Reset the place name. We don't want to show it again when the user moves the map
            placeName = null;
        }
        addressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        geoAddress = address;

        if (currentLatLng != null)
        {
            // The geocoder's point may differ from where the map is centred, so the camera target
            // is what gets returned.
            geoAddress.setLatitude(currentLatLng.latitude);
            geoAddress.setLongitude(currentLatLng.longitude);
        }

        if (geoAddress.getPostalCode() == null || geoAddress.getPostalCode().isEmpty())
        {
            geoAddress.setPostalCode(extractPincode(formatAddress(null, geoAddress)));
        }

        selectButton.setEnabled(true);
    }

    void openPlaceAutocomplete()
    {
        try
        {
            // Uses no type filter and biases results towards LocationUtils' default bounds.
            AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE).build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).setBoundsBias(LocationUtils.getDefaultBounds()).setFilter(filter).build(this);
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e)
        {
            AnalyticUtils.logException(e);
            // Reset so the address container can open the search again after the failure toast.
            autocompleteOpen = false;
            Toast.makeText(this, "Place search is unavailable", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the spinner, cancels any running task and starts a new one for the given point, so at
     * most one geocode result is pending.
     */
    private void reverseGeocode(LatLng location) {
        showLoading();
        cancelGeocode();
        Location l = new Location("Map");
        l.setLatitude(location.latitude);
        l.setLongitude(location.longitude);

        geocodeTask = new ReverseGeocodeTask(this, new GeocodeResultListener(this), l);
        geocodeTask.execute();
    }

    private String formatAddress(String pPlaceName, android.location.Address pGeoAddress)
    {
        if (resolvedAddress != null)
        {
            return resolvedAddress;
        }
        return LocationUtils.getFormattedAddress(pPlaceName, pGeoAddress);
    }

    private void onPlaceSelected(Place place)
    {
        this.selectedPlace = place;
        reverseGeocode(place.getLatLng());
    }
}
