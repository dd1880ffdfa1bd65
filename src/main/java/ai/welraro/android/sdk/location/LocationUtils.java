package ai.welraro.android.sdk.location;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.common.BaseUtils;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers for the user location kept in WelraroSingleton and for reverse geocoding.
 */
public class LocationUtils {

    private static final LatLng DEFAULT_SOUTH_WEST = new LatLng(7.110198, 60.754470);
    private static final LatLng DEFAULT_NORTH_EAST = new LatLng(36.2994113, 96.8162293);

    private LocationUtils() {
    }

    public static boolean containsDegreeSymbol(String query) {
        // Null or empty input gives false before the pattern is compiled.
        if (!StringUtils2.notNullNonEmpty(query)) return false;
        Pattern pattern = Pattern.compile("[\u00B0]");
        return pattern.matcher(query).find();
    }

    /**
     * Returns a Latlng bounding box of roughly 0.1 Km around the location which is set as the current location via
     * {@link WelraroSingleton#setUserLocation(Location)}.
     * <p/>
     * <p>If the user location is null, ie if it has not been set, we return {@link LocationUtils#getDefaultBounds()}</p>
     */
    public static LatLngBounds getNearbyBounds() {
        if (WelraroSingleton.INSTANCE.getUserLocation() == null) return getDefaultBounds();

        final Location userLocation = WelraroSingleton.INSTANCE.getUserLocation();
        double latitude = userLocation.getLatitude();
        double longitude = userLocation.getLongitude();
        //Earth's radius, sphere
        int rad = 6378;
        // d is about 0.1 km as an angle: (0.1 / 6378) * (180 / 3.14159) ≈ 0.000898 degrees. 0.1 /
        // rad is double division, although rad is an int.
        double lat_rad = latitude * 3.14159 / 180;
        //Angular distance in degrees
        double d = (0.1 / rad) * (180 / 3.14159);
        //south-west GeoCoordinate lat and lon in degrees
        double minLat = latitude - d;
        double minLon = longitude - (d / StrictMath.cos(lat_rad));
        //north-east GeoCoordinate lat and lon in degrees
        double maxLat = latitude + d;
        // Both longitude edges are widened by 1 / cos(latitude). At 60° latitude, cos is 0.5, so
        // maxLon is longitude + 0.0018 and minLon is longitude − 0.0018.
        double maxLon = longitude + (d / StrictMath.cos(lat_rad));
        final LatLng southwest = new LatLng(minLat, minLon);
        final LatLng northeast = new LatLng(maxLat, maxLon);
        return new LatLngBounds(southwest, northeast);
    }

    public static void fetchAddressAsync(Context context, Location location, int numAddresses, final Callback<Address> callback) {
        AddressLookupTask request = new AddressLookupTask(context, location, numAddresses);
        CustomerResponse response = new CustomerResponse(callback);
        SyncManager.execute(request, response);
    }

    @Keep
    public static Address getAddressFromLocation(Context context, Location location, int numAddresses) {
        // Uses the application context, so the Geocoder holds no Activity.
        Geocoder geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());

        int numRetries = 0;

        // At most two tries. The first failure sleeps for BaseUtils.getDelay(1) and retries, and
        // the second failure is rethrown as WelraroException.
        while (true) {
            try {
                List<Address> addressList;
                String comparisonAddress = null;
                // Query once; no address for the location gives null
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), numAddresses);
                if (addressList == null || addressList.isEmpty()) {
                    return null;
                }
                // Returns the second of two consecutive addresses that share a non-null
                // sub-locality, and otherwise the first address. With numAddresses 1, this is
                // always the first.
                for (Address addr : addressList) {
                    if (comparisonAddress != null && addr.getSubLocality() != null && comparisonAddress.equals(addr.getSubLocality())) {
                        return addr;
                    }
                    comparisonAddress = addr.getSubLocality();
                }
                return addressList.get(0);
            } catch (IOException | IllegalArgumentException exception) {
                if (numRetries++ == 1) {
                    throw new WelraroException(exception);
                }

                try {
                    Thread.sleep(BaseUtils.getDelay(numRetries));
                } catch (InterruptedException e) {
                    throw new WelraroException(e);
                }
            }
        }
    }

    @Keep
    public static void getAddressFromLocationAsync(Context context, Location location, final Callback<Address> callback) {
        fetchAddressAsync(context, location, 1, callback);
    }

    /**
     * Returns the user's current location in context.
     * <p/>
     * <p>The location saved is accessed from {@link WelraroSingleton#getUserLocation()}.</p>
     *
     * @return Current user's location as saved in {@link WelraroSingleton}.
     * @see WelraroSingleton#setUserLocation(Location)
     * @see WelraroSingleton#getUserLocation()
     */
    @Keep
    public static Location getCurrentLocation() {
        return WelraroSingleton.INSTANCE.getUserLocation();
    }

    /**
     * Returns a standard, formatted address string
     *
     * @param locality Pass this parameter to handle cases where the locality/city is not included in
     *                 the address.
     * @param address  from which a formatted address string has to be created.
     * @return The formatted address.
     */
    @Keep
    public static String getFormattedAddress(String locality, Address address) {
        String addressLine;
        String formattedAddress;
        int i = 0;
        StringBuilder strAddress = new StringBuilder();
        // Stops at the first index with no address line. Lines already ending in "," get only a
        // space, so no double comma appears.
        while ((addressLine = address.getAddressLine(i++)) != null) {
            if (addressLine.trim().endsWith(",")) {
                strAddress.append(addressLine).append(" ");
            } else {
                strAddress.append(addressLine).append(", ");
            }
        }
        formattedAddress = strAddress.toString().trim();

        int index = -1;
        if (locality != null && !locality.isEmpty()) {
            index = formattedAddress.indexOf(locality);
        }
        if (index != -1) {
            // The result starts at the locality. length() - 1 drops the trailing comma left by the
            // ", " separator after trim. For example, "12, Main Rd, Andheri," with locality
            // "Andheri" gives "Andheri".
            formattedAddress = formattedAddress.substring(index, formattedAddress.length() - 1);
        } else {
            if (address.getSubThoroughfare() != null && !address.getSubThoroughfare().trim().isEmpty()) {
                String suffix = address.getSubThoroughfare();
                // Removing "number," first avoids leaving a stray comma behind the removed street
                // number.
                if (formattedAddress.contains(suffix + ",")) {
                    formattedAddress = formattedAddress.replace(suffix + ",", "");
                } else {
                    formattedAddress = formattedAddress.replace(suffix, "");
                }
            }
            formattedAddress = formattedAddress.trim();
            // Only one comma is stripped: a leading one, or else a trailing one.
            if (formattedAddress.startsWith(",")) {
                formattedAddress = formattedAddress.substring(1);
            } else if (formattedAddress.endsWith(",")) {
                formattedAddress = formattedAddress.substring(0, formattedAddress.length() - 1);
            }

            if (locality != null && !locality.isEmpty()) {
                formattedAddress = locality + ", " + formattedAddress;
            }
        }
        // Single pass: ",,," becomes ",,".
        formattedAddress = formattedAddress.replace(",,", ",");

        return formattedAddress;
    }

    @Keep
    public static void setCurrentLocation(Location location) {
        WelraroSingleton.INSTANCE.setUserLocation(location);
        // The lookup runs with a null callback.
        getAddressFromLocationAsync(WelraroLib.getAppContext(), location, null);
    }

    public static String getLocalityName(Address address) {
        // Fallback order: sub-locality, locality, sub-admin area, admin area. Returns null when
        // all four are empty.
        String localityName = address.getSubLocality();
        if (!TextUtils.isEmpty(localityName)) return localityName;

        localityName = address.getLocality();
        if (!TextUtils.isEmpty(localityName)) return localityName;

        localityName = address.getSubAdminArea();
        if (!TextUtils.isEmpty(localityName)) return localityName;

        localityName = address.getAdminArea();
        if (!TextUtils.isEmpty(localityName)) return localityName;

        return null;
    }

    /**
     * Returns the default south-west to north-east Latlng bounding box.
     */
    public static LatLngBounds getDefaultBounds() {
        return new LatLngBounds(DEFAULT_SOUTH_WEST, DEFAULT_NORTH_EAST);
    }

    /**
     * Returns a {@link Location} for a {@link LatLng}
     *
     * @param latLng LatLng object which is to be converted into a Location object.
     */
    public static Location toLocation(LatLng latLng) {
        // Only latitude and longitude are set. The provider name is fixed as "WelraroLib".
        final Location location = new Location("WelraroLib");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }
}
