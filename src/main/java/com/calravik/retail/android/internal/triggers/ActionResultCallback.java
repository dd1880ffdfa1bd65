/*
 * Receives a job and its trigger, which may be absent, once a trigger action has produced a
 * result.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

public interface ActionResultCallback {
	void onActionResult(JobContext job, Optional<Trigger> trigger);
}
