/*
 * Listener for the start and finish of a job, each reported with the job context and a trigger
 * that may be absent. JobListenerGroup passes both events on to a collection of listeners, so
 * several listeners can be registered as one.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;

public interface JobListener {
	
	void onJobStarted(JobContext job, Optional<Trigger> trigger);
	
	void onJobFinished(JobContext job, Optional<Trigger> trigger);
	
	final class JobListenerGroup implements JobListener {
		private final String name = "Jobs";
		private final Collection<JobListener> listeners;
		
		/**
		 * Keeps the given collection by reference, so later additions or removals show up in the
		 * loops; a null collection fails on the first event.
		 */
		public JobListenerGroup(Collection<JobListener> listeners){
			this.listeners = listeners;
		}
		
		@Override public final void onJobStarted(JobContext job, Optional<Trigger> trigger) {
			// Listeners run in the collection's iteration order, and an exception from one stops
			// the rest.
			for (JobListener listener : this.listeners) {
				listener.onJobStarted(job, trigger);
			}
		}
		
		@Override public final void onJobFinished(JobContext job, Optional<Trigger> trigger) {
			for (JobListener listener : this.listeners) {
				listener.onJobFinished(job, trigger);
			}
		}
	}
}
