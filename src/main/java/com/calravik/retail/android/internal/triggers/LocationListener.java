package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.util.Optional;

import java.util.List;

/**
 * Receives location updates for a job and reports the outcome through the callback set in
 * setResultCallback.
 */
public interface LocationListener {
	/***
	 * Sets the callback that receives the job result.
	 */
	void setResultCallback(JobCallback callback);

	void onStart(JobContext context);


	/***
	 * Invoked with a location update for the given job.
	 */
	void onLocationsChanged(Optional<LocationResult> result,
							Optional<List<Region>> circularSet,
							Optional<List<Region>> polygonSet,
							JobContext context);
}
