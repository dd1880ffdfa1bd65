package com.calravik.retail.android.internal.model;

/** One request of the library's work: what started it, and for which part. */
public final class Trigger {
    public final String id;
    public final JobType type;
    public final String name;

    public Trigger(String id, JobType type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + id;
    }
}
