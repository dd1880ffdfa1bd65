/*
 * Base for triggers that turn a location update into a scheduled trigger request. A subclass
 * passes each update to onLocationUpdate. That method compares the update with the last location
 * held in Preferences and, when the move is large enough, asks the RequestTracker for a new
 * request, reports it to the ActionResultCallback and then starts it. The callback is shared state
 * set through setCallback, and it must be set before the first significant update, because
 * onLocationUpdate calls it without a null check. This class reads the stored last location but
 * does not write it.
 */
package com.calravik.retail.android.internal.triggers;

import android.content.Context;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.model.GeoLocation;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.DistanceUtil;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Preconditions;

public abstract class BaseTrigger implements BroadcastHandler, TriggerControl {
	/**
	 * Assigned once in the constructor; used to create and start trigger requests.
	 */
	private RequestTracker scheduler;
	protected ActionResultCallback callback;

	protected final Context context;
	protected final Preferences settings;

	public BaseTrigger(Context context, Preferences settings, RequestTracker scheduler) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(settings);
		Preconditions.checkNotNull(scheduler);

		this.context = context;
		this.settings = settings;
		this.scheduler = scheduler;
	}

	@Override
	public final void setCallback(ActionResultCallback callback) {
		Preconditions.checkNotNull(callback);
		this.callback = callback;
	}

	/**
	 * Starts the SLC trigger flow when the location moved more than 50 away
	 * from the last update location.
	 */
	protected final void onLocationUpdate(Optional<LocationResult> locationUpdate, JobContext job) {
		// An absent update ends the flow without logging or creating a request.
		if(locationUpdate.isAbsent()) {
			return;
		}

		final LocationResult location = locationUpdate.get();

		// If the update is not far enough from the previous location update, skip trigger flow.
		final Optional<GeoLocation> previousUpdate = settings.getLastLocation();

		// With no stored location this test is skipped, so the first update always proceeds.
		// Because the check is "not greater than 50", a distance of exactly 50.0, or NaN, is
		// treated as insignificant, while 50.1 proceeds.
		if (!previousUpdate.isAbsent() &&
				!(DistanceUtil.distance(location.latitude(), location.longitude(), previousUpdate.get().latitude(), previousUpdate.get().longitude()) > 50.0)) {
			ErrorLogger.log(context, Absent.instance(), "SlcTrigger",
					"Ignoring SLC location update, movement not significant - %.4f,%.4f (%d)",
					location.latitude(),
					location.longitude(),
					(int) location.accuracy);
			return;
		}

		// Create trigger
		Optional<Trigger> trigger = scheduler.createRequest(JobType.TRIGGER_SLC, getClass());

		ErrorLogger.log(context, trigger, "SlcTrigger",
				"Detected significant movement - %.4f,%.4f (%d)",
				location.latitude(),
				location.longitude(),
				(int) location.accuracy);

		// The callback sees the trigger before the scheduler starts it.
		callback.onActionResult(job, trigger);
		scheduler.start(trigger);
	}

}
