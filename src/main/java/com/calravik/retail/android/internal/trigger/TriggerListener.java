package com.calravik.retail.android.internal.trigger;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

/** Told when a trigger's monitoring is retried or its service stops. */
public interface TriggerListener {
    void onRetry(JobContext jobContext, Optional<Trigger> trigger);

    void onStopService(JobContext jobContext, Optional<Trigger> trigger);
}
