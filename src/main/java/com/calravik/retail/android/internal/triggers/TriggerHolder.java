/*
 * Base TriggerScheduler that stores the job listener for subclasses; the listener stays null until
 * setListener receives a non-null value.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.util.Preconditions;

public abstract class TriggerHolder implements TriggerScheduler {
	protected JobListener listener;

	@Override
	public final void setListener(JobListener listener) {
		Preconditions.checkNotNull(listener);

		this.listener = listener;
	}
}
