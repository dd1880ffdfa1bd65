package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.NotificationItem;
import com.calravik.retail.android.internal.model.Region;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Interface allowing you to update the state of notifications
 */
public interface NotificationState {
    /**
     * Active and enabled are set through separate calls.
     */
    void setActive(boolean active);

    void setEnabled(boolean enabled);

    /**
     * Records that we have been notified for a particular trigger.
     * 
     * @param region
     *            the triggered notification
     * @param now
     *            the time at which the notification was resolved
     */
    void setNotified(Region region, Date now);

    /**
     * Records the result of a match and whether we decided to notify
     */
    void recordNotification(Region region, boolean notified,
            boolean performedEnterTrigger, boolean performedExitTrigger,
            LocationResult locationResult, MatchType triggerType);

    /**
     * Records the last location surfaced to us.
     */
    void recordLocation(LocationResult locationResult);

    /**
     * Updates state for the given points of one trigger type, given the IDs passed as invalidIds.
     */
    void updateStates(Set<Region> points, Set<String> invalidIds, MatchType triggerType);

    /**
     * Records the last sync time.
     */
    void setLastSync(Date date);

    /**
     * Records the last update time
     * 
     * @param date
     *            the last update time
     */
    void setLastUpdate(Date date);

    void storeNotifications(List<NotificationItem> notifications,
            LocationResult locationResult);

    /**
     * Stores filterable notifications alongside the points they were built from.
     */
    void storeFilterable(Collection<Region> points,
            List<FilterableNotification> filterableNotifications);

    /**
     * removeType and clearType both take only a match type, so they act on every entry of that
     * type.
     */
    void removeType(MatchType type);

    void clearType(MatchType type);
}
