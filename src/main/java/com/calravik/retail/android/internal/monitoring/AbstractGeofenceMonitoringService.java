/*
 * Turns location updates into a set of platform fences and keeps them registered, leaving the
 * fence type and the platform calls to subclasses through the abstract create, add, remove and
 * trigger hooks. onLocationsChanged merges current and removed regions, trims them to the stored
 * region limit, and builds two fences around the device location plus one fence per region. It
 * then removes the old fences before adding the new ones. Each asynchronous remove or add holds a
 * JobContext acquired for it until its callback releases it. Incoming intents are filtered by the
 * action given at construction, and getPendingIntent builds a broadcast with that same action for
 * subclasses to register fences with.
 */
package com.calravik.retail.android.internal.monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.model.GeoLocation;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.DistanceUtil;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;
import com.calravik.retail.android.internal.triggers.JobCallback;
import com.calravik.retail.android.internal.triggers.LocationListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Start monitoring of location and geofences, and provide callbacks when they can be monitored.
 */
public abstract class AbstractGeofenceMonitoringService<RegionType>
            implements BroadcastHandler, LocationListener
{
    /**
     * Supplies the region limit used for trimming, and receives the max radius computed on each
     * rebuild.
     */
    private final Preferences storage;
    private final PermissionChecker permissionChecker;
    final Context context;
    /**
     * Set through setResultCallback and stays null until then; subclasses use it to report fence
     * events.
     */
    protected JobCallback handler;
    /**
     * Created lazily by getPendingIntent and cleared by onStart after cancelling, so the next
     * request builds a new one.
     */
    private PendingIntent pendingIntent;
    /**
     * The only action handleIntent accepts; it is also the action of the broadcast intent that
     * fences are registered with.
     */
    private final String action;

    public AbstractGeofenceMonitoringService(Context context,
                                      Preferences storage,
                                      PermissionChecker permissionChecker,
                                      String action)
    {
        this.context = context;
        this.storage = storage;
        this.permissionChecker = permissionChecker;
        this.action = action;
    }

    /**
     * Returns the largest distance from location to any region centre, in whatever unit
     * DistanceUtil.distance returns, truncated by the int cast. An empty list gives 0, and regions
     * at 80.4 and 120.9 give 120.
     */
    private static int maxDistance(GeoLocation location, List<Region> regions) {
        double maxDistance = 0;
        for (Region r : regions) {
            final double distance = DistanceUtil.distance(location, r.location);
            if (distance > maxDistance) {
                maxDistance = distance;
            }
        }
        return (int)maxDistance;
    }

    private List<RegionType> buildRegions(GeoLocation location,
                                          List<Region> regions,
                                          HashMap<String, Integer> triggers)
    {
        List<RegionType> regionFences = new ArrayList<>();


        // Find maximum distance between current location and current geofence regions.

        int maxRadius = Math.max(250, regions.isEmpty() ? 100000 : maxDistance(location, regions));

        // maxRadius is the farthest region distance with a floor of 250, or 100000 when there are
        // no regions: a farthest region at 120 gives 250, one at 900 gives 900. It is persisted
        // before any fence is created.
        storage.setMaxRadius(maxRadius);

        // The exit fence is three times the inner radius but never under 2000: an inner radius of
        // 250 gives 2000, and 900 gives 2700.
        int locationExitRadius = Math.max(maxRadius * 3, 2000);

        Object[] loggingParams = new Object[] { maxRadius, locationExitRadius };

        // Add location trigger
        regionFences.add(createLocationFence(location, maxRadius, false));

        // Add location exit trigger
        regionFences.add(createLocationFence(location, locationExitRadius, true));

        // Now create a set of regions to monitor, this looks at what triggers to monitor.
        for (Region region : regions) {
            // Regions missing from the map default to mask 3. onLocationsChanged puts 3 for
            // current regions and 2 for removed ones, so only bit 1 tells them apart.
            final int triggerType = triggers.containsKey(region.getId()) ? triggers.get(region.getId()) : 3;
            // A subclass may return null for a region it cannot fence; such regions are skipped
            // rather than added.
            RegionType f = createRegionFence(region, triggerType);
            if (f != null)
                regionFences.add(f);
        }


        // The list holds the two location fences first, then the region fences in the order of the
        // input list.
        return regionFences;
    }

    /**
     * Create a location-change trigger
     * @param location the location to create the trigger for
     * @param extraNeededAccuracy the radius of the fence
     * @param exit whether this is an exit-fence or not
     * @return the new fence
     */
    protected abstract RegionType createLocationFence(GeoLocation location,
                                                      int extraNeededAccuracy,
                                                      boolean exit);

    /**
     * Create a geofence trigger
     * @param region the region to create the trigger for
     * @param triggerMask the trigger mask; when bit 1 is set an enter fence is wanted, otherwise an exit fence
     * @return the new fence, or null if no fence could be created
     */
    protected abstract RegionType createRegionFence(Region region, int triggerMask);

    @Override
    public final Collection<String> getActions() {
        return Collections.singleton(action);
    }

    @Override
    public final void handleIntent(Intent intent, final JobContext jobContext) {
        // Intents with any other action are ignored.
        if (action.equals(intent.getAction())) {
            onFenceTriggered(intent, jobContext);
        }
    }

    @Override
    public final void onStart(final JobContext jobContext) {
        // Held until the removal callback runs, which releases it whether or not removal
        // succeeded.
        jobContext.acquire();

        removeFences(new Callback() {
            @Override
            public void onResult(Object r) {
                Task task = (Task) r;
                jobContext.release();

                if (!task.isSuccessful()) {
                    ErrorLogger.log(context, "AbstractGeofenceMonitoringService", "Failed to clear geofences: %s", new Object[]{task.getException()});
                }
            }
        });

        // Cancel the pending intent, if any.
        if (this.pendingIntent != null) {
            // Runs right after removeFences is started, without waiting for its callback.
            this.pendingIntent.cancel();
            this.pendingIntent = null;
        }
    }

    @Override
    public final void setResultCallback(JobCallback handler) {
        this.handler = handler;
    }

    protected abstract void removeFences(Callback<Task<Void>> callback);

    @Override
    public final void onLocationsChanged(Optional<LocationResult> locationResult,
                                   Optional<List<Region>> currentGeofences,
                                   Optional<List<Region>> removedGeofences,
                                   final JobContext jobContext)
    {
        // Unless all three optionals carry a value, nothing changes and the existing fences stay
        // as they are.
        if (locationResult.isEmpty() || currentGeofences.isEmpty() || removedGeofences.isEmpty())
            return;

        // Copied so that appending the removed regions leaves the caller's list alone; current
        // regions come first and so survive trimming first.
        final List<Region> regions = new ArrayList<>(currentGeofences.get());

        // Now create a set of regions to monitor, this looks at what triggers to monitor.
        final HashMap<String, Integer> triggers = new HashMap<>();

        for (Region region : currentGeofences.get()) {
            triggers.put(region.getId(), 3);
        }
        for (Region region : removedGeofences.get()) {
            // Written after the current regions, so an id present in both lists ends up with mask
            // 2.
            triggers.put(region.getId(), 2);
        }

        regions.addAll(removedGeofences.get());

        // We subtract two from the MaxRegions, because two fences are used to detect
        // changes of the location itself.
        int effectiveMaxRegions = Math.max(storage.getMaxRegions().orElse(100) - 2, 2);

        // Two slots are kept for the location fences. A stored limit of 100, also the default,
        // keeps 98 regions, while a limit of 3 keeps 2 because of the floor. Removed regions,
        // listed last, are the first to be dropped.
        final List<Region> trimmedRegions = regions.subList(0, Math.min(regions.size(), effectiveMaxRegions));

        final GeoLocation location = locationResult.get();

        // Checked after trimming but before buildRegions, so without permission no max radius is
        // stored and no fence is touched.
        if (!permissionChecker.hasPermission()) {
            ErrorLogger.log(context, LogLevel.warning(), "AbstractGeofenceMonitoringService", "No permission granted for using location services. Not monitoring geofences.");
            return;
        }

        final List<RegionType> regionFences = buildRegions(location, trimmedRegions, triggers);

        // Released once on each path: by callback when addFences reports back, or in the else
        // branch when removal fails.
        jobContext.acquire();

        final Callback callback = new Callback() {
            @Override
            public void onResult(Object r) {
                Task task = (Task)r;
                jobContext.release();

                if (!task.isSuccessful()) {
                    ErrorLogger.log(context, "AbstractGeofenceMonitoringService", "Failed to start monitoring for geofences: %s", new Object[]{task.getException()});
                }
            }
        };
        // Old fences are removed before the new ones are added, and adding happens only if removal
        // succeeded.
        removeFences(new Callback() {
            @Override
            public void onResult(Object task) {
                Task t = (Task)task;
                if (t.isSuccessful()) {
                    addFences(regionFences, callback);
                }
                else {
                    jobContext.release();

                    ErrorLogger.log(context, "AbstractGeofenceMonitoringService", "Failed to remove geofences: %s", new Object[]{t.getException()});
                }
            }
        });
    }

    protected abstract void addFences(List<RegionType> regions, Callback<Task<Void>> callback);

    /**
     * Built once and cached. It is a broadcast to PlotBroadcastHandler that carries this service's
     * action, uses request code 0, and sets FLAG_UPDATE_CURRENT so a matching existing intent
     * keeps its identity while taking the new extras.
     */
    protected final PendingIntent getPendingIntent() {
        if (pendingIntent == null) {
            Intent intent = new Intent(action, null, context, PlotBroadcastHandler.class);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Called by handleIntent only for intents that carry this service's action.
     */
    protected abstract void onFenceTriggered(Intent intent, JobContext jobContext);
}
