/*
 * Supplies a distance on its own or for an optional location result.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.util.Optional;

public interface DistanceProvider {
    double getDistance();

    double getDistanceTo(Optional<LocationResult> locationResult);
}
