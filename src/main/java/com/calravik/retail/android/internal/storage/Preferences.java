/*
 * Reads and writes the library's settings in a private SharedPreferences file, returning each
 * optional setting as Present only when its key has been written, so an unset flag differs from a
 * stored false or 0. Some answers come from elsewhere: beacon uuids and region counts are queried
 * from the regions table, and location permission from the system. Writes use apply, which updates
 * the in-memory values at once and saves to disk in the background.
 */
package com.calravik.retail.android.internal.storage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;

import androidx.core.content.ContextCompat;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.GeoLocation;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;

import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The library's settings and state, kept in the app's private preferences. */
public final class Preferences {
    private final SharedPreferences prefs;
    /**
     * Kept for the database lookups and the permission check, which need more than the preferences
     * file.
     */
    private final Context context;

    public Preferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE);
    }

    public Optional<Integer> getRetryCount() {
        return optionalInt("retry_count");
    }

    public void setRetryCount(int count) {
        prefs.edit().putInt("retry_count", count).apply();
    }

    public Optional<String> getPublicToken() {
        return Optional.of(prefs.getString("public_token", null));
    }

    public void setPublicToken(String token) {
        prefs.edit().putString("public_token", token).apply();
    }

    /** Whether the configuration turned activity detection on; absent until it says. */
    public Optional<Boolean> activityDetectionEnabled() {
        return optionalBoolean("activity_detection");
    }

    /** The activity transitions to be told of, by name, e.g. "ENTER-WALKING". */
    public Optional<List<String>> activityTransitions() {
        // Copies the stored set into a list whose order follows the set and is not fixed.
        Set<String> names = prefs.getStringSet("activity_transitions", null);
        return names == null ? Absent.<List<String>>instance() : new Present<List<String>>(new ArrayList<>(names));
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public Optional<Integer> getRangeMin() {
        return optionalInt("range_min");
    }

    public Optional<Integer> getRangeMax() {
        return optionalInt("range_max");
    }

    public Optional<Integer> getMaxRegions() {
        return optionalInt("max_regions");
    }

    /** The radius of the area whose geofences are monitored, kept as the fences are built. */
    public void setMaxRadius(int radius) {
        prefs.edit().putInt("max_radius", radius).apply();
    }

    public Optional<Boolean> isBackgroundLocationEnabled() {
        return optionalBoolean("background_location");
    }

    /** The proximity UUIDs of the active beacon regions. */
    public Set<String> getBeaconUuids() {
        Set<String> uuids = new HashSet<>();
        // Queries the database on each call; repeated uuids collapse into one entry, and a region
        // without a uuid adds null.
        for (Region region : DatabaseHelper.getInstance(context).regions("type = 'BEACON' AND active = 1")) {
            uuids.add(region.data.get("uuid"));
        }
        return uuids;
    }

    public Optional<Boolean> beaconMonitoringEnabled() {
        return optionalBoolean("beacon_monitoring");
    }

    public Optional<Integer> getNearestGeofenceLimit() {
        return optionalInt("nearest_geofence_limit");
    }

    public Optional<Boolean> highAccuracyLocation() {
        return optionalBoolean("high_accuracy_location");
    }

    public Optional<Boolean> useTestLocation() {
        return optionalBoolean("use_test_location");
    }

    /** The location that stands in for real fixes, stored as "latitude,longitude,accuracy". */
    public Optional<LocationResult> testLocation() {
        // With nothing stored the split gives one part, so the result is absent, as it is for
        // "52.1,4.3" with two parts; "52.1,4.3,20" gives a fix with accuracy 20, and a part that
        // is not a number throws NumberFormatException.
        String[] parts = prefs.getString("test_location", "").split(",");
        return parts.length != 3 ? Absent.<LocationResult>instance() : new Present<>(new LocationResult(
                Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Float.parseFloat(parts[2])));
    }

    public Optional<GeoLocation> getLastLocation() {
        // Presence is judged by last_latitude alone; both values are kept as raw long bits because
        // SharedPreferences has no double type, so they come back exactly.
        return prefs.contains("last_latitude") ? new Present<>(new GeoLocation(
                Double.longBitsToDouble(prefs.getLong("last_latitude", 0)),
                Double.longBitsToDouble(prefs.getLong("last_longitude", 0)))) : Absent.<GeoLocation>instance();
    }

    public void setLastLocation(GeoLocation location) {
        // Writing both keys in one edit keeps latitude and longitude from being saved apart.
        prefs.edit().putLong("last_latitude", Double.doubleToLongBits(location.getLatitude()))
                .putLong("last_longitude", Double.doubleToLongBits(location.getLongitude())).apply();
    }

    public Optional<Boolean> isLocationDetermined() {
        // Returns Present in every case, holding true once last_latitude is stored.
        return new Present<>(prefs.contains("last_latitude"));
    }

    public Optional<Boolean> hasLocationPermission() {
        // Present in every case; only fine location permission is checked, so coarse permission
        // alone gives false.
        return new Present<>(ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** When the contextual page was stored. */
    public Optional<Long> getContextualPageTime() {
        // Present whenever the key exists, even when it holds 0.
        return prefs.contains("contextual_page_time")
                ? new Present<>(prefs.getLong("contextual_page_time", 0)) : Absent.<Long>instance();
    }

    public Optional<Boolean> isDebugMode() {
        return optionalBoolean("debug_mode");
    }

    public String getAppId() {
        return context.getPackageName();
    }

    /** How many active regions of the type the data update gave. */
    public int getCount(MatchType type) {
        // Counts regions rows of the type with active = 1 through DatabaseUtils.queryNumEntries,
        // narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context).getDatabase(), "regions",
                "type = ? AND active = 1", new String[] {type.name()});
    }

    public Optional<Date> getLastUpdate() {
        return optionalDate("last_update");
    }

    public void setLastUpdate(Date date) {
        prefs.edit().putLong("last_update", date.getTime()).apply();
    }

    public Optional<Date> getLastSync() {
        return optionalDate("last_sync");
    }

    public void setLastSync(Date date) {
        prefs.edit().putLong("last_sync", date.getTime()).apply();
    }

    public void setLastTrigger(MatchType type, long time) {
        // One key per type, such as "last_trigger_BEACON", so each type keeps its own time.
        prefs.edit().putLong("last_trigger_" + type.name(), time).apply();
    }

    public void setActive(boolean active) {
        prefs.edit().putBoolean("active", active).apply();
    }

    /**
     * Checks contains first, so the default passed to the getter does not reach callers as if it
     * had been stored.
     */
    private Optional<Integer> optionalInt(String key) {
        return prefs.contains(key) ? new Present<>(prefs.getInt(key, 0)) : Absent.<Integer>instance();
    }

    private Optional<Boolean> optionalBoolean(String key) {
        return prefs.contains(key) ? new Present<>(prefs.getBoolean(key, false)) : Absent.<Boolean>instance();
    }

    private Optional<Date> optionalDate(String key) {
        // Read as epoch milliseconds, the form setLastUpdate and setLastSync write.
        return prefs.contains(key) ? new Present<>(new Date(prefs.getLong(key, 0))) : Absent.<Date>instance();
    }
}
