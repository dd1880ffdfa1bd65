/*
 * Collects location fixes for one request and hands a single result to a LocationCallback.
 * LocationWaiter registers an internal SimpleCallback with the DatabaseRunner. When that
 * completes, or when onLocations sees a fix within the filter's accuracy limit, finish delivers
 * the best result so far, or the fallback if there is none, and then runs onDone. Clearing the
 * callback under the lock makes delivery happen at most once.
 */
package com.calravik.retail.android.internal.triggers;

import android.location.Location;

import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.core.SimpleCallback;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Preconditions;

import java.util.List;

public interface LocationCallback {

	 void onLocationResult(Optional<LocationResult> result);

	final class LocationWaiter {
		/**
		 * Completion from the runner ends the wait through the same finish path as an accurate
		 * fix.
		 */
		private final SimpleCallback listener = new SimpleCallback() {
			@Override
			public final void onComplete() {
				LocationWaiter.this.finish();
			}
		};

		private final Object lock = new Object();
		public final LocationFilter locationFilter;
		public LocationCallback callback;
		private final DatabaseRunner runner;

		private Runnable onDone;
		private Optional<LocationResult> result = Absent.instance();
		/**
		 * Public so a caller can supply a result to use when no filtered fix has arrived by
		 * finish.
		 */
		public Optional<LocationResult> fallback = Absent.instance();

		public LocationWaiter(LocationFilter locationFilter,
							  DatabaseRunner runner,
							  LocationCallback callback,
							  Runnable onDone,
							  int timeout) {
			Preconditions.checkNotNull(locationFilter);
			Preconditions.checkNotNull(callback);
			Preconditions.checkNotNull(onDone);

			this.locationFilter = locationFilter;
			this.callback = callback;
			this.onDone = onDone;
			this.runner = runner;

			// Waiting starts during construction: the timeout goes to the runner together with the
			// listener.
			runner.register(listener, timeout);
		}

		public final void finish() {
			// Quick exit once the result has been delivered; the locked block below still decides
			// which caller delivers.
			if(callback == null){
				return;
			}

			runner.unregister(listener);

			LocationCallback currentCallback = null;
			Runnable currentDone = null;

			// Both references are read and nulled inside the lock, so only the first of several
			// concurrent callers gets them, and the callback and onDone each run at most once,
			// outside the lock.
			synchronized (lock) {
				if (callback != null) {
					currentCallback = callback;
					callback = null;
				}

				if (onDone != null) {
					currentDone = onDone;
					onDone = null;
				}
			}

			if (currentCallback != null) {
				currentCallback.onLocationResult(result.or(fallback));
			}

			if (currentDone != null) {
				currentDone.run();
			}
		}

		public final void onLocations(List<Location> locations) {
			if(callback == null){
				return;
			}

			// Each batch can only replace the result with a fix that is equally or more accurate.
			result = locationFilter.filterLocations(locations, result);

			if (!result.isAbsent()) {
				// Finish early once the desired accuracy is reached.
				if (result.get().accuracy <= locationFilter.maxAccuracy) {
					finish();
				}
			}
		}
	}
}
