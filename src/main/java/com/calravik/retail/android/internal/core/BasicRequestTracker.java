/*
 * Tracks open requests by a random id, keeping the trigger and a reference count for each.
 * createNamedRequest opens a request at count 1; finish and retain add one, and start takes one
 * away. When the count reaches zero, the request is dropped and its end is logged. For example:
 * create (1), finish (2), start (1), start (0, removed). dispatchIntent puts the id into a
 * broadcast, and fromIntent looks it up on the receiving side.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the open requests. A request is open from createRequest; finish holds it open for one
 * more piece of work and start hands one back; the last start closes it.
 */
public final class BasicRequestTracker implements RequestTracker {
    private static final String EXTRA = "plot-request-id";
    private final Context context;
    private final Map<String, Trigger> triggers = new HashMap<>();
    /**
     * Holds only ids with a count of one or more; each key is removed together with its entry in
     * triggers.
     */
    private final Map<String, Integer> open = new HashMap<>();

    public BasicRequestTracker(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Optional<Trigger> fromIntent(Intent intent) {
        String id = intent.getStringExtra(EXTRA);
        return id == null ? Absent.<Trigger>instance() : Optional.of(triggers.get(id));
    }

    @Override
    public Optional<Trigger> createRequest(JobType type, Class<?> component) {
        // The component's simple class name becomes the request name.
        return createNamedRequest(type, component.getSimpleName(), component);
    }

    @Override
    public synchronized Optional<Trigger> createNamedRequest(JobType type, String name,
                                                            Class<?> component) {
        // A random UUID, so separately created requests do not share an id.
        Trigger trigger = new Trigger(UUID.randomUUID().toString(), type, name);
        triggers.put(trigger.id, trigger);
        // Starts at 1, so a single start with no finish closes the request.
        open.put(trigger.id, 1);
        return new Present<>(trigger);
    }

    @Override
    public void dispatchIntent(Intent intent, Optional<Trigger> trigger) {
        if (trigger.isPresent()) {
            intent.putExtra(EXTRA, trigger.get().id);
        }
        // The broadcast is sent whether or not a trigger is present; without one, the intent
        // carries no request id.
        context.sendBroadcast(intent);
    }

    @Override
    public synchronized void start(Optional<Trigger> trigger) {
        // Absent triggers and ids that are already closed are ignored, so extra start calls after
        // closing do nothing.
        if (trigger.isAbsent() || !open.containsKey(trigger.get().id)) {
            return;
        }
        String id = trigger.get().id;
        int count = open.get(id) - 1;
        if (count > 0) {
            open.put(id, count);
        } else {
            open.remove(id);
            triggers.remove(id);
            ErrorLogger.log(context, trigger, "RequestTracker", "Request done");
        }
    }

    @Override
    public synchronized void finish(Optional<Trigger> trigger) {
        // Only raises the count of a request that is still open; it cannot reopen a closed one.
        if (trigger.isPresent() && open.containsKey(trigger.get().id)) {
            open.put(trigger.get().id, open.get(trigger.get().id) + 1);
        }
    }

    @Override
    public void retain(Optional<Trigger> trigger) {
        // Identical to finish.
        finish(trigger);
    }
}
