/*
 * Matches externally reported identifier maps against a cached list of candidate external regions
 * and hands the matches to a notification dispatcher. onLocation fills the cache from the region
 * store using ids that are active or pending, and reset empties it; match finds nothing while the
 * cache is empty. match compares each cached region's data map with the reported maps and treats
 * enter and exit differently. It then passes the resulting list to the dispatcher, or logs that
 * nothing matched.
 */
package com.calravik.retail.android.internal.trigger;

import android.content.Context;

import com.calravik.retail.android.TriggerType;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.core.NotificationMatcher;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.storage.GeoStore;
import com.calravik.retail.android.internal.storage.RegionStore;
import com.calravik.retail.android.internal.storage.RuleStore;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.TriggerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExternalRegionMatcher implements RegionMatcher {
    private RegionStore pointStore;
    private RuleStore settings;
    private GeoStore geoStore;
    private NotificationMatcher dispatcher;
    private Context context;

    /**
     * Starts empty and is replaced as a whole by onLocation, never merged, so each location
     * refresh discards the previous candidates.
     */
    private List<Region> matches = Collections.emptyList();

    public ExternalRegionMatcher(RegionStore pointStore,
            RuleStore settings, GeoStore geoStore, NotificationMatcher dispatcher, Context context) {
        this.pointStore = pointStore;
        this.settings = settings;
        this.geoStore = geoStore;
        this.dispatcher = dispatcher;
        this.context = context;
    }

    /**
     * A region matches only when its data map equals a reported map exactly under Map.equals; for
     * example {"id":"a"} does not match {"id":"a","x":"1"}. An empty collection of maps matches
     * nothing.
     */
    private static boolean matchesAny(Region point,
            Collection<? extends Map<String, String>> externalIds) {
        for (Map<String, String> match : externalIds) {
            if (point.data.equals(match)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        matches = Collections.emptyList();
    }

    @Override
    public void onLocation(LocationResult locationResult) {
        Set<String> validIds = settings.getActiveIds(MatchType.EXTERNAL);
        Set<String> pendingIds = settings.getPendingIds(MatchType.EXTERNAL);

        // Pending ids are included so regions whose rules are not yet active are cached too; the
        // union goes into a new set, so neither set returned by settings is changed.
        Set<String> activeOrPendingIds = new HashSet<String>();
        activeOrPendingIds.addAll(validIds);
        activeOrPendingIds.addAll(pendingIds);

        matches = pointStore.matchExternal(locationResult, activeOrPendingIds,
                NotificationListeners.getNoOpListener());
    }

    @Override
    public void match(Collection<? extends Map<String, String>> externalIds, TriggerType type,
            JobContext jobContext, Optional<Trigger> trigger) {

        // Ids of external regions recorded as entered; they are read only when handling exits.
        Set<String> existsInZoneIds = settings.getEnteredIds(MatchType.EXTERNAL);
        List<Region> matchEnterList = new ArrayList<Region>();
        Set<Region> instantList = new HashSet<Region>();
        Set<Region> optInInstantList = new HashSet<Region>();

        // On enter, a matching region is stored if it is instant and collected otherwise.
        // On exit, a matching region is added if it is persistent or was entered before.
        for (Region point : matches) {
            if (TriggerType.ENTER.equals(type) && matchesAny(point, externalIds)) {
                // On enter, instant regions are stored in geoStore and are not part of the
                // notifications offered below.
                if (point.instant) {
                    geoStore.store(point);
                } else {
                    // Non-instant entering regions are passed with the three lists to
                    // TriggerUtils.collect.
                    TriggerUtils.collect(point, matchEnterList, instantList, optInInstantList);
                }
            } else if (TriggerType.EXIT.equals(type) && matchesAny(point, externalIds)) {
                // On exit, only persistent regions or regions whose id was recorded as entered are
                // offered; any other exiting region is ignored.
                if (point.persistent || existsInZoneIds.contains(point.getId())) {
                    matchEnterList.add(point);
                }
            }
        }

        // The opt-in set is narrowed by the dispatcher's EXTERNAL filter before it joins the enter
        // list.
        matchEnterList.addAll(dispatcher.filterByType(optInInstantList, MatchType.EXTERNAL));

        if (!matchEnterList.isEmpty()) {
            // The count logged is that of the list TriggerUtils.distinct returns, which is the
            // same list the dispatcher receives.
            List<Region> enterExitPoints =
                    TriggerUtils.distinct(matchEnterList);

            ErrorLogger.log(context, trigger, "ExternalRegionMatching",
                    "Offering %s external notifications", enterExitPoints.size());
            dispatcher.notifyNotifications(enterExitPoints, jobContext, trigger);
        } else {
            // With no matching regions the dispatcher is not called.
            ErrorLogger.log(context, trigger, "ExternalRegionMatching",
                    "No external notifications match");
        }
    }
}
