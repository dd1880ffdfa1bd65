/*
 * Starts triggers for a beacon event listener, schedules them for a set of beacon UUIDs within a
 * job, and stops them per job.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.monitoring.BeaconEventListener;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;
import java.util.UUID;

public interface TriggerManager {

	void startTrigger(BeaconEventListener request);

	/**
	 * The trigger argument may be absent.
	 */
	void scheduleTriggers(Collection<UUID> beaconsUpdate,
						  JobContext job,
						  Optional<Trigger> trigger);

	void stopTrigger(JobContext job);
}
