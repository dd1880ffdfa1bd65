/*
 * Receives the result of a trigger for a job, where the trigger itself may be absent.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

public interface TriggerCallback {

	void onTriggerResult(JobContext job, Optional<Trigger> trigger);

}
