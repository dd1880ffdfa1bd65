/*
 * Tracks requests as optional triggers. A trigger is created for a job type, optionally with a
 * name and tied to a component class, or recovered from an intent. It is then passed to start,
 * retain, finish and dispatchIntent.
 */
package com.calravik.retail.android.internal.core;

import android.content.Intent;

import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

@SuppressWarnings("PMD.TooManyMethods")
public interface RequestTracker {

    public Optional<Trigger> fromIntent(Intent intent);

    public Optional<Trigger> createRequest(JobType type, Class<?> component);

    public Optional<Trigger> createNamedRequest(JobType type, String name, Class<?> component);

    public void dispatchIntent(Intent intent, Optional<Trigger> trigger);

    void start(Optional<Trigger> trigger);

    void finish(Optional<Trigger> trigger);

    /** Keeps the request open for one more part that works on it. */
    void retain(Optional<Trigger> trigger);
}
