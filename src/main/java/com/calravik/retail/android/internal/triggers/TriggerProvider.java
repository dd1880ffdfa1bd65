/*
 * Factory and lookup point for the trigger parts: managers, schedulers, controls, location and
 * beacon triggers, the geofence monitor and several callbacks. Several results are Optional, so
 * callers must handle an absent manager, location result or status callback.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.spec.TriggerSpec;
import com.calravik.retail.android.internal.monitoring.GeofenceMonitor;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;

public interface TriggerProvider {

	Optional<TriggerManager> getTriggerManagerResult();

	TriggerScheduler getRegionListener();

	TriggerControl createPolicy(TriggerSpec spec);

	ActionCallback getLocationTrigger();

	LocationListener createSlcTrigger(TriggerSpec spec);

	Collection<BroadcastHandler> createBeaconTriggers(TriggerSpec spec);

	Optional<Integer> getLocationResult();

	GeofenceMonitor getMonitor();

	Optional<StatusCallback> getJobCallback();

	BooleanCallback getBooleanCallback();
}
