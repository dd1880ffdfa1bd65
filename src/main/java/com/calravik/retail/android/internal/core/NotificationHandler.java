/*
 * Records diagnostic events that explain why each region did or did not produce a notification,
 * and keeps related state in preferences. Most event writes need the instance enabled and the
 * region eligible, meaning neither in cooldown nor already notified. Region outcomes go through
 * dispatchNotification, which stores the distance from the location, and other reasons go through
 * dispatchDwell; both depend on notification permission. Locations from recordLocation let
 * removeType refresh beacon event distances, after which the list is trimmed to the newest entry,
 * saved as the last location.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.console.ConsoleData;
import com.calravik.retail.android.internal.model.DwellEvent;
import com.calravik.retail.android.internal.model.GeoLocation;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.NotificationEvent;
import com.calravik.retail.android.internal.model.NotificationReason;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.NotificationItem;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.store.EventStore;
import com.calravik.retail.android.internal.store.GeofenceStore;
import com.calravik.retail.android.internal.store.NotificationQuery;
import com.calravik.retail.android.internal.store.NotificationStore;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.util.DistanceUtil;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Preconditions;
import com.calravik.retail.android.internal.util.Present;
import com.calravik.retail.android.internal.util.RegionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class NotificationHandler implements NotificationState {


    public interface ResultCallback {
        void onConsoleData(ConsoleData consoleData);
    }

    private final NotificationQuery notificationQuery;
    /**
     * Fixed at construction; when false, only setLastUpdate and setLastSync still write anything.
     */
    public final boolean enabled;
    final EventStore eventStore;
    final Preferences stateStore;
    final NotificationStore notificationStore;
    private final Clock clockSource;
    public final DatabaseRunner eventDispatcher;
    private final GeofenceStore geofenceStore;
    private final Context context;
    /**
     * Newest first: recordLocation pushes onto the front, and removeType trims the list down to
     * that front element.
     */
    private LinkedList<LocationResult> recentNotifications;

    public NotificationHandler(EventStore store,
                               Preferences stateStore,
                               NotificationQuery notificationQuery,
                               NotificationStore notificationStore,
                               Clock clockSource,
                               DatabaseRunner eventDispatcher,
                               Context context,
                               GeofenceStore geofenceStore,
                               boolean enabled) {
        Preconditions.checkNotNull(store);
        Preconditions.checkNotNull(stateStore);
        Preconditions.checkNotNull(notificationQuery);
        Preconditions.checkNotNull(notificationStore);
        Preconditions.checkNotNull(clockSource);
        Preconditions.checkNotNull(eventDispatcher);
        Preconditions.checkNotNull(geofenceStore);

        this.enabled = enabled;
        this.eventStore = store;
        this.stateStore = stateStore;
        this.notificationQuery = notificationQuery;
        this.notificationStore = notificationStore;
        this.clockSource = clockSource;
        this.eventDispatcher = eventDispatcher;
        this.geofenceStore = geofenceStore;
        this.context = context;
        this.recentNotifications = new LinkedList<>();
    }

    private void dispatchNotification(Region region, String message, LocationResult locationResult) {
        double distance = RegionUtil.distance(region, locationResult);

        // Without notification permission the event is still stored, but its message is replaced
        // by the missing-permission reason.
        if (hasNotificationPermission()) {
            eventStore.addEvent(new NotificationEvent(region, distance, message));
        } else {
            eventStore.addEvent(new NotificationEvent(region, distance, NotificationReason.NO_NOTIFICATION_PERMISSIONS.value));
        }
    }

    private void dispatchDwell(String regionId, String message) {
        // Unlike dispatchNotification, a dwell entry is dropped entirely when notifications are
        // not permitted.
        if (hasNotificationPermission()) {
            eventStore.recordDwell(regionId, message);
        }
    }

    private boolean hasNotificationPermission() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Eligibility includes enabled, so callers that check only isEligible also do nothing on a
     * disabled instance.
     */
    private boolean isEligible(Region region) {
        return enabled && !region.inCooldown && !region.notified;
    }

    @Override
    public void recordLocation(LocationResult locationResult) {
        if (enabled) {
            recentNotifications.push(locationResult);
        }
    }

    @Override
    public void setNotified(Region region, Date now) {
        if (isEligible(region)) {
            dispatchDwell(region.getIdentifier(), NotificationReason.IN_COOLDOWN_PERIOD.describe(now));
        }
    }

    @Override
    public void recordNotification(Region region, boolean wasInside, boolean isInside, boolean isTrustedAccuracy, LocationResult locationResult, MatchType source) {
        // Deleted regions produce no event at all, not even the inaccurate-location one.
        if (region.deleted) {
            return;
        }

        // With untrusted accuracy only the inaccurate-location reason is recorded, whatever the
        // inside flags say.
        if (!isTrustedAccuracy) {
            if (isEligible(region)) {
                dispatchNotification(region, NotificationReason.INACCURATE_LOCATION.value, locationResult);
            }

        } else if (isEligible(region)) {
            final NotificationReason reason;

            // Inside both times gives ENTER_STILL_IN_GEOFENCE, inside only before gives
            // EXIT_STILL_IN_GEOFENCE, inside only now gives ENTER_NOT_IN_GEOFENCE, and outside
            // both times gives EXIT_NOT_IN_GEOFENCE, each described with the match source.
            if (wasInside && isInside) {
                reason = NotificationReason.ENTER_STILL_IN_GEOFENCE;
            } else if (wasInside) {
                reason = NotificationReason.EXIT_STILL_IN_GEOFENCE;
            } else if (isInside) {
                reason = NotificationReason.ENTER_NOT_IN_GEOFENCE;
            } else {
                String message = NotificationReason.EXIT_NOT_IN_GEOFENCE.describe(source);
                dispatchNotification(region, message, locationResult);
                return;
            }

            dispatchNotification(region, reason.describe(source), locationResult);
        }
    }

    @Override
    public void clearType(MatchType source) {
        if (enabled)
            eventStore.clearType(source);
    }

    @Override
    public void storeFilterable(final Collection<Region> filtered, List<FilterableNotification> incoming) {

        if (enabled) {
            Collection<Integer> ids = new ArrayList<>();
            for (FilterableNotification n : incoming) {
                ids.add(n.getInternalId());
            }
            // Regions found for the incoming internal ids that are absent from filtered each get a
            // rejected-filter dwell entry; region eligibility is not checked here.
            List<Region> rejected = notificationQuery.findRegions(ids);

            for (Region region : rejected) {
                if (!filtered.contains(region)) {
                    dispatchDwell(region.getIdentifier(), NotificationReason.REJECTED_NOTIFICATION_FILTER.value);
                }
            }
        }
    }

    @Override
    public void setLastUpdate(Date date) {
        stateStore.setLastUpdate(date);
    }

    @Override
    public void storeNotifications(List<NotificationItem> regionReasons, LocationResult locationResult) {
        // Each item already carries its own reason, stored as its plain value for every eligible
        // region.
        for (final NotificationItem rr : regionReasons) {
            if (isEligible(rr.region)) {
                dispatchNotification(rr.region, rr.reason.value, locationResult);
            }
        }
    }

    @Override
    public void updateStates(Set<Region> regions, Set<String> updates, MatchType source) {
        if (enabled) {

            // A dwell is reported for an eligible region only when its region id matches and that
            // id is not in updates; several matching dwells give one entry each.
            Set<DwellEvent> scheduledDwells = geofenceStore.findDwells(source);
            for (Region region : regions) {
                if (isEligible(region)) {
                    for (DwellEvent dwell : scheduledDwells) {
                        if (region.getIdentifier().equals(dwell.regionId) && !updates.contains(region.getIdentifier())) {
                            String message = NotificationReason.DWELL_SCHEDULED.describe(dwell.delay);
                            dispatchDwell(region.getIdentifier(), message);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only an enabled instance writes the flag; the enabled field itself keeps its constructed
        // value.
        if (this.enabled) {
            stateStore.setEnabled(enabled);
        }
    }

    @Override
    public void removeType(MatchType type) {
        if (this.enabled) {
            // The trigger time for the type is stored in milliseconds from the clock.
            stateStore.setLastTrigger(type, clockSource.currentTime().getTime());

            eventStore.refreshType(type);
            // update distances to notification events
            Optional<LocationResult> optionalResult = !recentNotifications.isEmpty()
                    ? new Present<>(recentNotifications.getLast())
                    : LogLevel.<LocationResult>absent();

            // The reference is the last list element, the oldest location kept since the previous
            // trim, and only BEACON events are updated, whatever type was passed.
            if (!optionalResult.isAbsent()) {
                List<NotificationEvent> notificationEvents = eventStore.getEvents(MatchType.BEACON);
                final GeoLocation result = optionalResult.get();
                for (NotificationEvent event : notificationEvents) {
                    double dist = DistanceUtil.distance(new GeoLocation(event.latitude, event.longitude), result);
                    // The int cast truncates the distance, so 12.9 is stored as 12.
                    eventStore.setDistance(event.id, (int) dist);
                }
            }

            // store last location and clean recent storage
            while (recentNotifications.size() > 1) {
                recentNotifications.removeLast();
            }
            // Example: after A, B and C are recorded the list is C, B, A; distances use A,
            // trimming leaves C, and C is saved as the last location and is the reference next
            // time.
            if (recentNotifications.size() > 0) {
                stateStore.setLastLocation(recentNotifications.getFirst());
            }
        }
    }

    @Override
    public void setLastSync(Date date) {
        stateStore.setLastSync(date);
    }

    @Override
    public void setActive(boolean active) {
        if (this.enabled) {
            stateStore.setActive(active);
        }
    }
}
