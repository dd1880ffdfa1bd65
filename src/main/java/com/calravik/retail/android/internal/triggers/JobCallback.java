/*
 * Receives the outcome of a job: its context and a trigger result that may be absent.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

public interface JobCallback {
	void onJobResult(JobContext context,
						   Optional<Trigger> result);
}
