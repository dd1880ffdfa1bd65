package com.calravik.retail.android.internal.model;

/** One request of the library's work: what started it, for which part, and when. */
public final class Trigger {
    public final String id;
    public final JobType type;
    public final String name;
    public final long createdAt;

    public Trigger(String id, JobType type, String name, long createdAt) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + id;
    }
}
