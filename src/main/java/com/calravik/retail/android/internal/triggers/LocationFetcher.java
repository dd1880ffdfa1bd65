/*
 * Supplies the location for a matching pass to a callback. A stored test location wins when the
 * use flag is set; without the location permission the callback gets Absent at once; otherwise the
 * fused provider's last fix goes to a waiter built with the filter, the database runner and the
 * timeout, which holds the callback.
 */
package com.calravik.retail.android.internal.triggers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

/**
 * Gets the location a matching pass runs with: the configured test location when it is in use,
 * else the fused provider's last fix, waited for until the timeout.
 */
public final class LocationFetcher implements ActionCallback {
    private final Context context;
    private final Preferences preferences;
    private final LocationFilter filter;
    private final DatabaseRunner runner;
    private final PermissionChecker permissions;
    private final int timeoutMs;

    public LocationFetcher(Context context, Preferences preferences, LocationFilter filter,
                           DatabaseRunner runner, PermissionChecker permissions, int timeoutMs) {
        this.context = context;
        this.preferences = preferences;
        this.filter = filter;
        this.runner = runner;
        this.permissions = permissions;
        this.timeoutMs = timeoutMs;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onAction(LocationCallback callback, Optional<Trigger> trigger) {
        Optional<LocationResult> testLocation = preferences.testLocation();
        // An unset use flag counts as false, so a stored test location alone is not enough.
        if (preferences.useTestLocation().getOrElse(false) && testLocation.isPresent()) {
            callback.onLocationResult(testLocation);
            return;
        }
        // Checked before any Play services call, which is why MissingPermission is suppressed on
        // this method.
        if (!permissions.hasLocationPermission()) {
            callback.onLocationResult(Absent.<LocationResult>instance());
            return;
        }
        // The waiter gets a no-op runnable and the configured timeout in milliseconds; the
        // callback is handed to it rather than called here.
        final LocationCallback.LocationWaiter waiter = new LocationCallback.LocationWaiter(filter, runner,
                callback, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, timeoutMs);
        LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A failed task or a null last fix passes nothing to the waiter, so the
                        // callback is not called from here in that case.
                        if (task.isSuccessful() && task.getResult() != null) {
                            waiter.onLocations(Collections.singletonList(task.getResult()));
                        }
                    }
                });
    }
}
