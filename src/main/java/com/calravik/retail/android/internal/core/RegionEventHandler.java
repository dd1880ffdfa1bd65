/*
 * Processes either a location result or a request of a given job type. Each reports back through a
 * ResultCallback whose flag tells the caller whether to keep requesting, with an optional trigger
 * carried through every call. The handler also answers whether it supports a given feature.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.features.Feature;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.LocationResult2;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

public interface RegionEventHandler {

    void handleLocation(LocationResult2 locationResult, boolean singleLocationRequest,
            ResultCallback callback, JobType jobType, Optional<Trigger> trigger);

    void handleRequest(JobType jobType, ResultCallback callback, Optional<Trigger> trigger);

    void handleCallbackResult(ResultCallback resultCallback, JobContext context,
            Optional<Trigger> trigger);

    /**
     * Interface for callbacks of RegionEventHandler.handleLocation and
     * RegionEventHandler.handleRequest
     */
    public interface ResultCallback {
        void onResult(boolean continueRequesting, Optional<Trigger> trigger);
    }

    boolean isSupported(Feature feature);
}
