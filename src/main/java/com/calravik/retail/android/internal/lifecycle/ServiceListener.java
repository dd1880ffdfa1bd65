package com.calravik.retail.android.internal.lifecycle;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

/** Told as the library's monitoring starts, pauses, stops and is destroyed. */
public interface ServiceListener {
    void onStart(JobContext jobContext, Optional<Trigger> trigger);

    void onPause(JobContext jobContext, Optional<Trigger> trigger);

    void onStop(JobContext jobContext);

    void onDestroy(JobContext jobContext);

    /** The user's session ended; a listener that keeps nothing for a session has nothing to do. */
    default void onSessionEnd(JobContext jobContext, Optional<Trigger> trigger) {
    }
}
