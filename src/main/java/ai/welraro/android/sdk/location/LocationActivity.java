/*
 * Fetches one device location through the Play services location client, shows progress meanwhile
 * and hands the fix to a locality lookup. onCreate builds the client, the location request and the
 * settings request, and onStart connects the client. onConnected then uses a cached fix or shows
 * the dialog. A settings check reports to onResult, which can open a settings resolution or
 * request a single update that arrives in onLocationChanged. The flags locationFound and
 * updatesRequested carry state across these callbacks, and permission requests re-enter through
 * onRequestPermissionsResult.
 */
package ai.welraro.android.sdk.location;

import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.StyleIds;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.internal.UIUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Gets one location, saves it in WelraroSingleton and finishes. It first tries the last known fix,
 * and if there is none it checks location settings and asks for a single update. It ends with
 * RESULT_OK after a locality lookup starts, or RESULT_CANCELED with one boolean extra naming the
 * reason.
 */
public class LocationActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback,
        LocationListener {

    /**
     * Passed to startResolutionForResult and matched in onActivityResult. Permission requests use
     * the literal 2 instead, and onRequestPermissionsResult does not check its code.
     */
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 0x1;

    protected GoogleApiClient apiClient;
    private Location lastLocation;

    /**
     * Wraps locationRequest, so it is built only after createLocationRequest has run.
     */
    protected LocationSettingsRequest locationSettingsRequest;
    protected LocationRequest locationRequest;

    /**
     * Set to null in onDestroy, which is why several callers check it for null before use.
     */
    ProgressDialog progressDialog;

    /**
     * Becomes true only when onConnected uses a cached last location. handleSettingsResult reads
     * it so that a successful settings check does not request an update a second time.
     */
    boolean locationFound;

    /**
     * Stays true once a live update has been requested. A later onConnected, after a stop/start
     * reconnect, uses it to request again.
     */
    boolean updatesRequested;

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // ******************
    // Location Settings
    // ******************

    protected void createLocationRequest() {
        // With setNumUpdates(1) the request ends after one fix. The 5000 ms and 1000 ms intervals
        // only pace how soon that fix may arrive.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    protected void createLocationSettingsRequest() {
        // Must run after createLocationRequest. Otherwise the builder would be given a null
        // locationRequest.
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    protected void checkLocationSettings() {
        // This activity is the ResultCallback, so the outcome arrives in onResult.
        LocationServices.SettingsApi.checkLocationSettings(apiClient,
                locationSettingsRequest).setResultCallback(this);
    }

    @SuppressLint("MissingPermission")
    protected void requestLocationUpdates() {
        // Without permission nothing is requested here. The permission dialog's answer re-runs the
        // settings check through onRequestPermissionsResult, and that check leads back to this
        // method.
        if (hasLocationPermission()) {
            progressDialog.setMessage(getString(WelraroResources.fetching_location));
            updatesRequested = true;
            // Passing this as the LocationListener routes the single fix to onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Other request codes are ignored. Any response code besides OK and CANCELED leaves the
        // activity open with nothing pending.
        switch (requestCode) {
            case REQUEST_CHECK_LOCATION_SETTINGS:
                switch (responseCode) {
                    case Activity.RESULT_OK:
                        LogUtils.logD("LocationActivity", "User agreed to make required location settings changes.");
                        requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        LogUtils.logD("LocationActivity", "User chose not to make required location settings changes.");
                        finishWithResult("intent_extra_key_location_denied", true);
                        break;
                    default:
                        break;
                }
        }
    }

    // **************************
    // Activity lifecycle methods
    // **************************

    @Override
    @SuppressLint("MissingPermission")
    public void onConnected(Bundle connectionHint) {
        if (hasLocationPermission()) {
            // Can be null when no fix is cached. The else branch then waits for a live update
            // instead.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                locationFound = true;
                resolveLocality(lastLocation);
            } else {
                if (!isFinishing() && progressDialog != null) {
                    progressDialog.show();
                }
                // A disconnect drops an earlier update request, so it is made again here.
                if (updatesRequested && !isFinishing() && progressDialog != null) {
                    requestLocationUpdates();
                }
            }
        } else {
            // Permission is asked for here once the client is connected, because onCreate skips
            // the settings check without it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is reported with the same flag as an unusable settings status.
        finishWithResult("intent_extra_key_location_not_found", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.welraro_activity_location);

        // Zero animation resources make the activity open with no transition.
        overridePendingTransition(0, 0);

        progressDialog = new ProgressDialog(this, StyleIds.LocationAlertDialogStyle);
        progressDialog.setMessage(getString(WelraroResources.checking_location_permission_setting));

        buildApiClient();
        createLocationRequest();
        createLocationSettingsRequest();

        // With the permission already granted, the settings check starts at once. Otherwise it
        // waits for the permission result.
        if (hasLocationPermission()) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        resolveLocality(lastLocation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as from an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkLocationSettings();
        } else {
            // true here means the permission was denied but may still be asked for again, so the
            // activity finishes with the granted flag false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                finishWithResult("intent_extra_permission_granted", false);
            } else {
                // When isFirstRunRationale returns false, the user is routed through
                // UIUtils.getPermissionSettings with a PermissionSettingsCallback instead of
                // finishing at once.
                if (!PrefUtils.isFirstRunRationale(this, LocationActivity.class.getSimpleName())) {
                    UIUtils.getPermissionSettings(this, "Location", new PermissionSettingsCallback(this));
                } else {
                    finishWithResult("intent_extra_permission_granted", false);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start reconnects, so onConnected runs again after every stop/start cycle.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onResult(@NonNull Result result) {
        // The cast holds because checkLocationSettings is the only place that registers this
        // activity as a ResultCallback.
        final LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
        handleSettingsResult(locationSettingsResult);
    }

    // **********************
    // Location fetching
    // **********************

    protected synchronized void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        // Without LocationServices.API the FusedLocationApi and SettingsApi calls would have no
        // API to use on this client.
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    /**
     * Only success sets RESULT_OK, and with no data. The location is read back from
     * WelraroSingleton.
     */
    void saveLocationAndFinish(@NonNull Location location) {
        // Stored before finishing so the caller can read it from the singleton.
        WelraroSingleton.INSTANCE.setUserLocation(location);
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }

    void resolveLocality(@NonNull Location currentLocation) {
        // Without a Geocoder the exception is only logged and finish runs without setResult, so
        // the caller gets RESULT_CANCELED with no extras.
        if (Geocoder.isPresent()) {
            progressDialog.setMessage(getString(WelraroResources.fetching_locality));
            // Asks for at most one address. LocalityCallback is given this activity and the fix it
            // should act on.
            LocationUtils.fetchAddressAsync(getApplicationContext(), currentLocation, 1, new LocalityCallback(this, currentLocation));
        } else {
            AnalyticUtils.logException(new WelraroException(getString(WelraroResources.geocoder_not_available)));
            finish();
        }
    }

    // **********************
    // Permission & settings
    // **********************

    public void handleSettingsResult(LocationSettingsResult locationSettingsResult) {
        Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Shows the system dialog, whose answer returns to onActivityResult under
                    // REQUEST_CHECK_LOCATION_SETTINGS. If the intent cannot be sent, the failure
                    // is only logged and the activity stays open.
                    status.startResolutionForResult(this, REQUEST_CHECK_LOCATION_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    AnalyticUtils.logException(e);
                }
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                // Skipped when onConnected already used a last known location. Other status codes
                // finish with the not-found flag.
                if (!locationFound) {
                    requestLocationUpdates();
                }
                break;
            default:
                finishWithResult("intent_extra_key_location_not_found", true);
                break;
        }
    }

    final void finishWithResult(String key, boolean value) {
        // One extra per call, for example finishWithResult("intent_extra_key_location_denied",
        // true) gives the caller RESULT_CANCELED with that key set to true.
        final Intent data = new Intent();
        data.putExtra(key, value);
        setResult(RESULT_CANCELED, data);
        finish();
    }

}
