/*
 * Picks the most accurate recent fix from a batch of Android locations. The first filterLocations
 * drops null, stale and too-inaccurate fixes and keeps the one with the smallest accuracy value.
 * The second uses an earlier result's accuracy as the limit and falls back to that result, so
 * repeated calls never make the answer worse.
 */
package com.calravik.retail.android.internal.triggers;

import android.location.Location;

import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.Collection;

public final class LocationFilter {
	/**
	 * Package-private; LocationWaiter finishes early once a fix reaches this value.
	 */
	final int maxAccuracy;

	private final Clock clock;
	private final int maxAgeMs;
	private final boolean ignoreTimestamp;

	public LocationFilter(Clock clock, int maxAgeMs){
		this.clock = clock;
		this.ignoreTimestamp = false;
		// ignoreTimestamp is fixed to false here, so age filtering is always on.
		maxAccuracy = 100;
		this.maxAgeMs = maxAgeMs;
	}

	public final Optional<LocationResult> filterLocations(Collection<Location> recentLocations,
														  float accuracyHint) {
		if (recentLocations.isEmpty()) {
			return Absent.instance();
		}

		long nowMillis = clock.now().getTime();

		Location bestLocation = null;

		for (Location current : recentLocations) {
			if (current == null) {
				continue;
			}

			boolean toStale = false;

			if (!ignoreTimestamp) {
				// Math.abs treats fixes stamped ahead of the clock the same as old ones: with
				// maxAgeMs 60000, a fix 70000 ms off in either direction is dropped.
				long ageInMs = Math.abs(current.getTime() - nowMillis);

				if (ageInMs > maxAgeMs) {
					toStale = true;
				}
			}

			if (!toStale) {
				// Lower accuracy values are better: with a hint of 40, fixes at 30, 20 and 50 give
				// 20, and the one at 50 is dropped.
				if (current.getAccuracy() > accuracyHint) {
					// Too weak, skip this location
				} else {
					// The strict comparison keeps the first of several equally accurate fixes.
					if (bestLocation == null ||
							bestLocation.getAccuracy() > current.getAccuracy()) {
						bestLocation = current;
					}
				}
			}
		}

		if (bestLocation == null) {
			return Absent.instance();
		}

		LocationResult result = new LocationResult(
				bestLocation.getLatitude(),
				bestLocation.getLongitude(),
				bestLocation.getAccuracy());

		return new Present<>(result);
	}

	public final Optional<LocationResult> filterLocations(Collection<Location> recentLocations,
														  Optional<LocationResult> currentResult) {
		// With no earlier result, any accuracy passes. Otherwise only fixes at least as accurate
		// as the earlier one qualify, and if none do, the earlier result is returned unchanged.
		float accuracyHint = currentResult.isAbsent() ? Float.MAX_VALUE : currentResult.get().accuracy;

		return filterLocations(recentLocations, accuracyHint).or(currentResult);
	}
}
