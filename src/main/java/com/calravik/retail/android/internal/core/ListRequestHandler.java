/*
 * Answers five internal broadcast actions: three send a list back as a broadcast limited to this
 * app's package, and two clear stored sent records without replying. handleIntent branches on the
 * intent's action. The nearest-notifications branch waits for a location from the action callback.
 * It then asks the point store for geofences, beacons and external regions limited to ids that are
 * active in the rule store. It converts each region through the beacon or geofence matcher before
 * broadcasting. Every list reply goes through broadcastList, which echoes the caller's requestId
 * so a listener can pair a reply with its request.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.database.PointStore;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.storage.RuleStore;
import com.calravik.retail.android.internal.storage.SentNotifications;
import com.calravik.retail.android.internal.triggers.ActionCallback;
import com.calravik.retail.android.internal.triggers.LocationCallback;
import com.calravik.retail.android.internal.util.BeaconMatcher;
import com.calravik.retail.android.internal.util.GeofenceMatcher;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

/**
 * Handles actions that list or clear notifications and geotriggers.
 */
public final class ListRequestHandler implements BroadcastHandler {
    private final Context context;
    final PointStore pointStore;
    final Preferences settings;
    final GeofenceMatcher geofenceMatcher;
    final BeaconMatcher beaconMatcher;
    /**
     * Fetches a location asynchronously: onAction takes a LocationCallback that is called with the
     * result.
     */
    private final ActionCallback locationFetcher;
    private final SentNotifications sentNotifications;
    final RuleStore ruleStore;

    public ListRequestHandler(Context context, PointStore pointStore,
            Preferences settings, GeofenceMatcher geofenceMatcher, BeaconMatcher beaconMatcher,
            SentNotifications sentNotifications, ActionCallback locationFetcher,
            RuleStore ruleStore) {
        this.context = context;
        this.pointStore = pointStore;
        this.settings = settings;
        this.geofenceMatcher = geofenceMatcher;
        this.beaconMatcher = beaconMatcher;
        this.locationFetcher = locationFetcher;
        this.sentNotifications = sentNotifications;
        this.ruleStore = ruleStore;
    }

    /**
     * Each of these five strings has a branch in handleIntent; an action added here without a
     * branch would be received and then ignored.
     */
    @Override
    public Collection<String> getActions() {
        return Arrays.asList("com.calravik.internal.list_nearest_notifications",
                "com.calravik.internal.list_sent_notifications",
                "com.calravik.internal.list_sent_geotriggers",
                "com.calravik.internal.clear_sent_notifications",
                "com.calravik.internal.clear_sent_geotriggers");
    }

    @Override
    public void handleIntent(Intent intent, final JobContext jobContext) {
        String action = intent.getAction();
        // getStringExtra yields null when the extra is absent; the value is passed unchanged into
        // whichever reply is sent.
        final String requestId = intent.getStringExtra("requestId");
        if ("com.calravik.internal.list_nearest_notifications".equals(action)) {
            // The reply for this action is sent from inside the callback, so it may go out after
            // handleIntent has returned.
            locationFetcher.onAction(new LocationCallback() {
                @Override
                public void onLocationResult(Optional<LocationResult> location) {
                    // Even with no location an empty list is broadcast, so the requester still
                    // receives a reply under its requestId.
                    if (location.isEmpty()) {
                        broadcastList(new ArrayList<Parcelable>(),
                                "com.calravik.internal.list_nearest_notifications_response", requestId);
                        return;
                    }

                    // These bounds are used only by geofenceMatcher below; 0 is the argument given
                    // to getValue for each.
                    int rangeMin = settings.getRangeMin().getValue(0);
                    int rangeMax = settings.getRangeMax().getValue(0);

                    Set<String> validGeofenceIds = ruleStore.getActiveIds(MatchType.GEOFENCE);

                    // The no-op listener does nothing with results and never asks to stop early,
                    // so the store only returns regions here.
                    final Collection<Region> geofences = pointStore.findGeofences(location.get(),
                            100, true, validGeofenceIds,
                            NotificationListeners.getNoOpListener());

                    Set<String> validBeaconIds = ruleStore.getActiveIds(MatchType.BEACON);

                    final Collection<Region> beacons = pointStore.findBeacons(location.get(),
                            validBeaconIds, NotificationListeners.getNoOpListener());

                    Set<String> validExternalIds = ruleStore.getActiveIds(MatchType.EXTERNAL);
                    final Collection<Region> external = pointStore.findExternal(
                            location.get(), validExternalIds,
                            NotificationListeners.getNoOpListener());

                    // The capacity is the sum of the three result sizes, so the list never grows
                    // while filling; for example 3 geofences, 2 beacons and 0 external regions
                    // reserve 5 slots.
                    ArrayList<Parcelable> notifications = new ArrayList<Parcelable>(
                            geofences.size() + beacons.size() + external.size());
                    // The matcher is chosen by each region's own beacon flag rather than by which
                    // query returned it, so a region flagged as beacon in the geofence results
                    // still goes through beaconMatcher.
                    for (Region point : geofences) {
                        notifications.add(point.beacon
                                ? beaconMatcher.match(point, null)
                                : geofenceMatcher.match(point, null, rangeMin, rangeMax));
                    }
                    for (Region point : beacons) {
                        notifications.add(point.beacon
                                ? beaconMatcher.match(point, null)
                                : geofenceMatcher.match(point, null, rangeMin, rangeMax));
                    }
                    for (Region point : external) {
                        notifications.add(point.beacon
                                ? beaconMatcher.match(point, null)
                                : geofenceMatcher.match(point, null, rangeMin, rangeMax));
                    }

                    // The broadcast list holds geofences first, then beacons, then external
                    // regions, in the order appended above.
                    broadcastList(notifications,
                            "com.calravik.internal.list_nearest_notifications_response", requestId);
                }
            }, LogLevel.absent());
        } else if ("com.calravik.internal.list_sent_notifications".equals(action)) {
            // The stored sent notifications are broadcast as returned, with no distance or rule
            // filtering.
            broadcastList(sentNotifications.getSentNotifications(),
                    "com.calravik.internal.list_sent_notifications_response", requestId);
        } else if ("com.calravik.internal.list_sent_geotriggers".equals(action)) {
            broadcastList(sentNotifications.getSentGeotriggers(),
                    "com.calravik.internal.list_sent_geotriggers_response", requestId);
        } else if ("com.calravik.internal.clear_sent_notifications".equals(action)) {
            // The clear actions send no response broadcast, so a caller waiting on its requestId
            // hears nothing back.
            sentNotifications.clearSentNotifications();
        } else if ("com.calravik.internal.clear_sent_geotriggers".equals(action)) {
            sentNotifications.clearSentGeotriggers();
        }
    }

    /**
     * setPackage keeps delivery within this app's package. Items go under "value" and the id under
     * "requestId", the same key read from the incoming intent. The parameter is an ArrayList
     * because putParcelableArrayListExtra takes one.
     */
    void broadcastList(ArrayList<? extends Parcelable> items, String action, String requestId) {
        Intent notificationsIntent = new Intent(action);
        notificationsIntent.setPackage(context.getPackageName());
        notificationsIntent.putParcelableArrayListExtra("value", items);
        notificationsIntent.putExtra("requestId", requestId);
        context.sendBroadcast(notificationsIntent);
    }
}
