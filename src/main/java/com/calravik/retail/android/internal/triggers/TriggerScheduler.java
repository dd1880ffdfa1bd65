/*
 * Scheduler contract: pause, resume, enable, set interval and job listener.
 */
package com.calravik.retail.android.internal.triggers;

public interface TriggerScheduler {

	void pause();

	void resume();

	void setListener(JobListener callback);

	void setEnabled(boolean enabled);

	void setInterval(long interval);
}
