package com.calravik.retail.android.internal.model;

/** What started a request: a scheduled job, a location, geofence, beacon or other event. */
public enum JobType {
    TRIGGER_JOB,
    TRIGGER_FOREGROUND,
    TRIGGER_SLC,
    TRIGGER_GEOFENCE,
    TRIGGER_BEACON,
    TRIGGER_EXTERNAL_REGION,
    TRIGGER_TRANSITION
}
