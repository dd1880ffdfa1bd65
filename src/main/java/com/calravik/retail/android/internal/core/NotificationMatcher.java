/*
 * Receives matched regions for notification with the job context and optional trigger, narrows
 * region sets by match type, exposes a notification listener, and can be reset.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.List;
import java.util.Set;

public interface NotificationMatcher {
    void notifyNotifications(List<Region> matches, JobContext context,
            Optional<Trigger> trigger);

    void reset();

    Set<Region> filterByType(Set<Region> triggers, MatchType type);

    NotificationListeners.NotificationListener getListener();
}
