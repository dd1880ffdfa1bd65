/*
 * Decides which geofence regions a location has entered and hands them on for notification.
 * checkForMatches loads candidates near the location, given the ids previously inside or entered,
 * and tests each against its match range, using a wider exit range for regions already monitored.
 * In-range regions flagged notifyDirectly go straight to Notifier, and the rest are sorted by
 * GeoUtils.classifyMatch. filterUnmatched then rewrites the stored matched-id set in RegionState
 * and returns exit-trigger regions that fell out of range, which join the regions to enter.
 * Regions RegionState reports as already matched are dropped, and the rest are ordered and passed
 * to NotificationMatcher.notifyNotifications.
 */
package com.calravik.retail.android.internal.trigger;

import android.content.Context;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.data.GeofenceDatabase;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.data.RegionState;
import com.calravik.retail.android.internal.notification.Notifier;
import com.calravik.retail.android.internal.monitoring.PerformanceTracer;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.core.NotificationMatcher;
import com.calravik.retail.android.internal.core.NotificationState;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GeofenceMatcher implements RegionMatcher
{
    private final GeofenceDatabase geofenceDatabase;
    private final RegionState regionState;
    private final Context context;
    private final Preferences settings;
    private final NotificationMatcher locator;
    /**
     * Fixed at 200 by the constructor: an accuracy value at or below it counts as accurate for
     * every region, and exit ranges ignore accuracy values up to it.
     */
    private final float maxAccuracy;
    private final PerformanceTracer metrics;
    private final Notifier notifier;
    private final NotificationState monitor;

    @SuppressWarnings("WeakerAccess")
    public GeofenceMatcher(final GeofenceDatabase geofenceDatabase, final RegionState regionState,
                           final Preferences settings, final NotificationMatcher locator,
                           final Notifier notifier, final PerformanceTracer metrics,
                           final NotificationState monitor,
                           final Context context)
    {
        this.geofenceDatabase = geofenceDatabase;
        this.regionState = regionState;
        this.context = context;
        this.settings = settings;
        this.locator = locator;
        this.maxAccuracy = 200.f;

        this.metrics = metrics;
        this.notifier = notifier;
        this.monitor = monitor;
    }

    /**
     * Example: stored matched ids {A,B,C} with inside holding A; B is in nearest with exitTrigger
     * set and out of exit range, and C is not in nearest. The stored set becomes {A} and [B] is
     * returned. Ids with no exit-trigger region in nearest are dropped from the stored set, and
     * ids still within the exit range are kept.
     */
    private List<Region> filterUnmatched(final Collection<Region> nearest,
                                         final Set<? extends Region> inside,
                                         final LocationResult currentLocation,
                                         final Optional<Trigger> trigger)
    {
        // Copied into a new set, so the removals below do not touch the set RegionState returned.
        final Set<String> workSet = new HashSet<>(regionState.getMatchedIds(MatchType.GEOFENCE));
        final Set<String> matchedGeofences = new HashSet<>();
        for (final Region geofence : inside)
        {
            workSet.remove(geofence.getId());
            matchedGeofences.add(geofence.getId());
        }

        final List<Region> result = new ArrayList<>();
        for (final String uuid : workSet)
        {
            for (final Region geofence : nearest)
            {
                if (geofence.getId().equals(uuid) && geofence.exitTrigger)
                {
                    final boolean withinRange =
                        isWithinRange(geofence, currentLocation, true,
                            isAccurateEnough(currentLocation, geofence), trigger);

                    if (withinRange)
                    {
                        matchedGeofences.add(uuid);
                    }
                    else
                    {
                        result.add(geofence);
                    }
                }
            }
        }

        // Store the geofences that are still matched
        regionState.storeMatchedIds(matchedGeofences, MatchType.GEOFENCE);

        return result;
    }

    /**
     * Accurate when accuracy is at most 200 or under twice the match range. Example: accuracy 300
     * passes for matchRange 200 (300 < 400) but fails for matchRange 100 (300 < 200 is false).
     */
    private boolean isAccurateEnough(final LocationResult currentLocation, final Region region)
    {
        return currentLocation.accuracy <= maxAccuracy ||
            currentLocation.accuracy < region.matchRange * 2;
    }

    private boolean isWithinRange(final Region region, final LocationResult currentLocation,
                                  final boolean previously, final boolean accurate,
                                  final Optional<Trigger> trigger)
    {
        // The margin is a tenth of matchRange, clamped to between 50 and 250: matchRange 100 gives
        // 50, 1000 gives 100, and 5000 gives 250.
        final double matchRange = Math.max(Math.min(region.matchRange / 10, 250), 50);
        double exitMatchRange = region.matchRange + matchRange;

        // Handle region exit: be generous if GPS accuracy is bad
        if (previously)
        {
            // For a region already monitored, the exit range is matchRange plus the larger of the
            // margin and the accuracy, where accuracy counts only above 200. With matchRange 100,
            // accuracy 150 gives 100 + 50 = 150, and accuracy 400 gives 500.
            double effectiveAccuracy =
                Math.max(matchRange,
                    currentLocation.accuracy <= maxAccuracy ? 0.0 : currentLocation.accuracy);

            exitMatchRange =
                region.matchRange + effectiveAccuracy;
        }

        // Don't calculate the distance if the accuracy is not good enough
        if (!accurate && !previously)
        {
            // Only new regions are skipped on a poor fix; regions already monitored are still
            // measured, against the widened exit range.
            ErrorLogger.log(context, trigger, "GeofenceMatching",
                "Not calculating distance to %s since location is not "
                    +
                    "accurate enough compared to the match range: %f (match range: %d)",
                region.getId(), currentLocation.accuracy, region.matchRange);

            return false;
        }

        final double distance = GeoUtils.distance(region, currentLocation);

        if (previously)
        {
            ErrorLogger.log(context, trigger, "GeofenceMatching",
                "Distance to %s: %d (exit match range: %d)",
                region.getId(), (int) distance, (int) exitMatchRange);
        }
        else
        {
            ErrorLogger.log(context, trigger, "GeofenceMatching",
                "Distance to %s: %d (match range: %d)",
                region.getId(), (int) distance, region.matchRange);
        }

        // Entry uses the plain matchRange; staying inside uses the wider exit range, so a region
        // does not flip in and out near its edge.
        return distance <= (previously ? exitMatchRange : region.matchRange);
    }

    @Override
    public Collection<Region> findNearest(LocationResult location,
                                          Collection<String> eligibleNotifications)
    {
        // Reads the limit from settings, defaulting to 100 when it is unset; the value is cast to
        // Integer.
        final int maxResults = (Integer) settings.getNearestGeofenceLimit().getOrElse(100);
        return geofenceDatabase.findNearest(
            location, maxResults, false, eligibleNotifications,
            NotificationListeners.getNoOpListener());
    }

    @Override
    public void onStop()
    {
        locator.reset();
    }

    @Override
    public void checkForMatches(final LocationResult location, final
    JobContext done,
                                final Optional<Trigger> trigger)
    {
        ErrorLogger.log(context, trigger, "GeofenceMatching", "Checking for geofence "
            + "matches.");

        // Clears the monitor's geofence entries and records this location before the per-candidate
        // recordNotification calls below.
        monitor.clearType(MatchType.GEOFENCE);
        monitor.recordLocation(location);

        final Set<String> previouslyInside =
            regionState.getInsideIds(MatchType.GEOFENCE);
        final Set<String> previouslyEntered =
            regionState.getEnteredIds(MatchType.GEOFENCE);

        final long findNearestStart = System.currentTimeMillis();

        // The union of ids previously inside or entered goes to findCandidates; the same two sets
        // decide below which candidates are measured with the exit range.
        final Set<String> currentlyMonitored = new HashSet<>();
        currentlyMonitored.addAll(previouslyInside);
        currentlyMonitored.addAll(previouslyEntered);

        final List<Region> allMatches =
            geofenceDatabase
                .findCandidates(location, currentlyMonitored, locator
                    .getListener());

        // Wall-clock time of the candidate query alone, reported only when tracing is enabled.
        final long findNearestDuration = System.currentTimeMillis() - findNearestStart;
        try
        {
            // Exceptions from tracing are caught, so a tracing error never stops the matching run.
            if (metrics.enabled)
            {
                metrics.matchRunTrace.putMetric("find_nearest_query_ms", findNearestDuration);
            }
        }
        catch (final Exception e)
        {
            // tracing failures are ignored
            e.getMessage();
        }

        final Set<Region> toEnter = new HashSet<>();

        final HashSet<Region> extendedRegionMatches = new HashSet<>();
        final HashSet<Region> toFilter = new HashSet<>();

        for (final Region geofence : allMatches)
        {
            final boolean previouslyMonitored =
                previouslyInside
                    .contains(geofence.getId()) ||
                    previouslyEntered
                        .contains(geofence
                            .getId());

            final boolean accurate = isAccurateEnough(location, geofence);

            final boolean withinRange =
                    isWithinRange(geofence, location, previouslyMonitored, accurate, trigger);

            if (withinRange)
            {
                // Directly notified regions skip toEnter and all of the filtering below.
                if (geofence.notifyDirectly)
                {
                    notifier.notifyRegion(geofence);
                }
                else
                {
                    GeoUtils.classifyMatch(geofence, toEnter, extendedRegionMatches,
                        toFilter);
                }
            }

            // Every candidate is recorded, whether or not it is in range, along with its accuracy
            // and whether it has no exit trigger.
            monitor.recordNotification(geofence, withinRange, !geofence.exitTrigger, accurate, location,
                MatchType.GEOFENCE);
        }

        // Only the extended matches count as still inside for the matched-id bookkeeping; the
        // returned exit-trigger regions are entered together with the classified ones.
        final List<Region>
            entered = filterUnmatched(allMatches, extendedRegionMatches, location, trigger);
        toEnter.addAll(entered);
        // Regions classified into toFilter join only after the locator's type filter.
        toEnter.addAll(locator.filterByType(toFilter, MatchType.GEOFENCE));

        // Remove the geofences that are already matched
        toEnter.removeAll(regionState.findAlreadyMatched(toEnter, MatchType.GEOFENCE));

        // A non-empty result is filtered, ordered, counted and handed to the locator with the
        // JobContext and trigger; an empty one records zero offers and removes the geofence type
        // from the monitor.
        if (!toEnter.isEmpty())
        {
            final List<Region>
                filteredToEnter = GeoUtils.toOrderedList(GeoUtils.filterMatches(toEnter));

            metrics.recordNotificationsOffered(filteredToEnter.size());

            locator.notifyNotifications(filteredToEnter, done, trigger);
        }
        else
        {
            metrics.recordNotificationsOffered(0);
            monitor.removeType(MatchType.GEOFENCE);
        }

        try
        {
            if (metrics.enabled)
            {
                // Stops the match-run trace at the end of the run, guarded like the metric above.
                metrics.matchRunTrace.stop();
            }
        }
        catch (final Exception e)
        {
            // tracing failures are ignored
            e.getMessage();
        }
    }
}
