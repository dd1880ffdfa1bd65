/*
 * Controls a trigger per job: stop it, start it after a delay, or set its result callback.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;

public interface TriggerControl {

	void stop(JobContext job);

	void startWithDelay(int delay, JobContext job);

	void setCallback(ActionResultCallback callback);
}
