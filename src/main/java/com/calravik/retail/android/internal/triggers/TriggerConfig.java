/*
 * Bundles the dependencies and fixed settings that triggers share into one holder of public final
 * fields. The constructor rejects null for every dependency except performanceTracer. It also sets
 * the debug flag, the interval and the timeout to fixed values. isPlayServicesAvailable checks at
 * runtime that the needed libraries can be loaded before asking the platform whether play services
 * are usable.
 */
package com.calravik.retail.android.internal.triggers;

import android.content.Context;

import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.data.Clock;
import com.calravik.retail.android.internal.data.ConfigStore;
import com.calravik.retail.android.internal.data.Preferences;
import com.calravik.retail.android.internal.data.Storage;
import com.calravik.retail.android.internal.monitoring.PerformanceTracer;
import com.calravik.retail.android.internal.monitoring.PlayServicesAvailability;
import com.calravik.retail.android.internal.core.DistanceProvider;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.util.PermissionChecker;
import com.calravik.retail.android.internal.util.Preconditions;

public final class TriggerConfig {
	public final Context context;

	public final Clock clock;
	public final ConfigStore configStore;
	public final Storage storage;
	public final Preferences preferences;

	public final DatabaseRunner databaseRunner;
	public final LocationFilter locationFilter;
	public final DistanceProvider distanceProvider;
	public final PermissionChecker permissionChecker;
	public final PerformanceTracer performanceTracer;
	public final RequestTracker requestTracker;

	public final boolean debugLogging;
	public final int timeoutMs;
	public final int intervalSeconds;

	public TriggerConfig(Context context,
						 Clock clock,
						 ConfigStore configStore,
						 Storage storage,
						 Preferences preferences,
						 DatabaseRunner databaseRunner,
						 LocationFilter locationFilter,
						 DistanceProvider distanceProvider,
						 PermissionChecker permissionChecker,
						 PerformanceTracer performanceTracer,
						 RequestTracker requestTracker){
		// performanceTracer is stored without a null check, so it may be null, unlike every other
		// dependency.
		this.performanceTracer = performanceTracer;

		Preconditions.checkNotNull(context);

		Preconditions.checkNotNull(clock);
		Preconditions.checkNotNull(configStore);
		Preconditions.checkNotNull(storage);
		Preconditions.checkNotNull(preferences);

		Preconditions.checkNotNull(databaseRunner);
		Preconditions.checkNotNull(locationFilter);
		Preconditions.checkNotNull(distanceProvider);
		Preconditions.checkNotNull(permissionChecker);
		Preconditions.checkNotNull(requestTracker);

		this.context = context;

		this.clock = clock;
		this.configStore = configStore;
		this.storage = storage;
		this.preferences = preferences;

		this.databaseRunner = databaseRunner;
		this.locationFilter = locationFilter;
		this.distanceProvider = distanceProvider;
		this.permissionChecker = permissionChecker;
		this.requestTracker = requestTracker;

		// These three are constants, not taken from the arguments: debug logging off, interval 15
		// and timeout 2000.
		debugLogging = false;

		intervalSeconds = 15;

		timeoutMs = 2000;
	}

	/**
	 * Checks that the required libraries are linked and that play services are available.
	 */
	public  final boolean isPlayServicesAvailable(){
		// Class.forName loads and initializes each class by name. The first missing class makes
		// the method return false without trying the rest or querying play services.
		try {
			Class.forName("androidx.work.WorkManager");
			Class.forName("com.google.android.gms.common.api.GoogleApiClient");
			Class.forName("com.google.android.gms.location.LocationServices");
			Class.forName("com.google.android.gms.nearby.Nearby");
			Class.forName("com.google.android.gms.awareness.FenceClient");
		} catch (ClassNotFoundException e) {
			return false;
		}

		// Reached only when all five classes resolve; the final answer comes from
		// PlayServicesAvailability for this context.
		return new PlayServicesAvailability(context).isAvailable();
	}
}
