/*
 * Shows or records the notification of each matched region under one cooldown shared by all
 * regions. Both the beacon handler and the list handler feed regions one at a time into
 * notifyRegion, which checks the stored cooldown end, shows a notification unless the region is a
 * geotrigger, records the send and moves the cooldown end forward. So within one batch, an earlier
 * region with a cooldown holds back the later ones.
 */
package com.calravik.retail.android.internal.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.core.NotificationMatcher;
import com.calravik.retail.android.internal.core.NotificationState;
import com.calravik.retail.android.internal.core.RegionMatchCallback;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.BeaconId;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.RegionEvent;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.storage.SentNotifications;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.store.GeofenceStore;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the notification of a matched region and records it as sent. A region whose data marks it
 * a geotrigger is recorded for the host without a notification. After either, no region notifies
 * until the region's cooldown (in seconds) has passed. Beacons seen are matched to the beacon
 * regions whose data holds their uuid, major and minor.
 */
public final class Notifier implements NotificationMatcher, RegionMatchCallback {
    private static final String CHANNEL = "plot_notifications";

    private final Context context;
    /**
     * Holds a single cooldown end time in milliseconds that every region reads and writes.
     */
    private final GeofenceStore cooldownStore;
    private final SentNotifications sentNotifications;
    private final NotificationState state;
    private final Clock clock;
    private final DatabaseHelper db;

    public Notifier(Context context, GeofenceStore cooldownStore, SentNotifications sentNotifications,
                    NotificationState state, Clock clock, DatabaseHelper db) {
        this.db = db;
        this.context = context;
        this.cooldownStore = cooldownStore;
        this.sentNotifications = sentNotifications;
        this.state = state;
        this.clock = clock;
    }

    public void notifyRegion(Region region) {
        // Reads the clock once so the cooldown check, the recorded send time and the new cooldown
        // end all use the same instant.
        long now = clock.now().getTime();
        Optional<Long> cooldown = cooldownStore.getCooldown();
        // While the stored end lies ahead, the region is only marked notified with that end date
        // and is neither shown nor recorded; an end equal to now no longer blocks.
        if (cooldown.isPresent() && cooldown.get() > now) {
            state.setNotified(region, new Date(cooldown.get()));
            return;
        }
        String message = region.notification.get("message");
        // Only the exact text "true" makes a geotrigger, which skips the system notification but
        // is still recorded and still starts the cooldown.
        boolean geotrigger = "true".equals(region.notification.get("geotrigger"));
        if (!geotrigger) {
            // Channels exist from Android O on; creating the same channel id again keeps the
            // existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL, "Nearby", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Using internalId as the request code gives each region its own pending intent to the
            // app's launch activity; FLAG_UPDATE_CURRENT refreshes it on repeat.
            PendingIntent open = PendingIntent.getActivity(context, region.internalId,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Tag and id both come from the region, so a later notification for the same region
            // replaces the earlier one.
            NotificationManagerCompat.from(context).notify(region.getId(), region.internalId,
                    new NotificationCompat.Builder(context, CHANNEL)
                            .setSmallIcon(context.getApplicationInfo().icon)
                            .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                            .setContentText(message)
                            .setContentIntent(open)
                            .setAutoCancel(true)
                            .build());
        }
        sentNotifications.add(new SentNotification(region.getIdentifier(), region.notification.get("campaign_id"),
                message, now), geotrigger);
        // The cooldown is in seconds: "300" sets the end to now plus 300000 ms; without one the
        // end is now, which blocks nothing; text that is not a whole number throws
        // NumberFormatException after the send is recorded.
        String seconds = region.notification.get("cooldown");
        cooldownStore.setCooldown(now + (seconds == null ? 0 : Long.parseLong(seconds) * 1000));
    }

    /** A beacon region notifies as its beacon is seen, or as it is lost when it is an exit region. */
    @Override
    public void handleRegionTriggers(Collection<RegionEvent> entered, Collection<RegionEvent> exited,
                                     JobContext context, LocationResult locationResult, Optional<Trigger> trigger) {
        for (Region region : db.regions("type = 'BEACON' AND active = 1")) {
            // An exit region is checked against the beacons lost, any other region against the
            // beacons seen.
            if (region.exitTrigger ? seen(region, exited) : seen(region, entered)) {
                notifyRegion(region);
            }
        }
    }

    /**
     * Every event must be a BeaconId or the cast throws. The uuid is compared ignoring case, since
     * UUID.toString writes lowercase; major and minor are compared as decimal text, so a stored
     * "07" does not match 7, and a missing key matches nothing.
     */
    private static boolean seen(Region region, Collection<RegionEvent> beacons) {
        for (RegionEvent event : beacons) {
            BeaconId beacon = (BeaconId) event;
            if (beacon.uuid.toString().equalsIgnoreCase(region.data.get("uuid"))
                    && String.valueOf(beacon.major).equals(region.data.get("major"))
                    && String.valueOf(beacon.minor).equals(region.data.get("minor"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyNotifications(List<Region> matches, JobContext context, Optional<Trigger> trigger) {
        // Regions notify in list order, so the cooldown set by one can block the rest.
        for (Region region : matches) {
            notifyRegion(region);
        }
    }

    /** Keeps nothing between passes: the cooldown is in the store. */
    @Override
    public void reset() {
    }

    /**
     * Builds a new set of the regions of the given type and leaves the input unchanged; an empty
     * input gives an empty set.
     */
    @Override
    public Set<Region> filterByType(Set<Region> triggers, MatchType type) {
        Set<Region> filtered = new HashSet<>();
        for (Region region : triggers) {
            if (region.type == type) {
                filtered.add(region);
            }
        }
        return filtered;
    }

    @Override
    public NotificationListeners.NotificationListener getListener() {
        return NotificationListeners.getNoOpListener();
    }
}
