/*
 * Wraps Firebase Performance traces and HTTP metrics behind calls that do nothing unless tracing
 * was enabled at construction. Every method checks enabled and swallows any exception, so a
 * missing trace or a library error never reaches the caller. Request metrics live in traces, keyed
 * by RequestKey, and are removed when finished.
 */
package com.calravik.retail.android.internal.monitoring;

import com.google.firebase.perf.metrics.Trace;
import com.calravik.retail.android.internal.requests.RequestKey;
import com.calravik.retail.android.internal.requests.RequestResult;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PerformanceTracer {
    /**
     * Where a match run was triggered from; toString gives the lowercase label stored in the match
     * run trace's trigger attribute.
     */
    public enum TriggerSource {
        SLC("slc"), JOB("job"), MONITORED_GEOFENCE("geofence"), PUSH("push"),
        FORCED("forced"), FOREGROUND("foreground");

        private final String label;

        TriggerSource(final String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    public boolean enabled = false;
    public Trace matchRunTrace;
    public Trace networkTrace;
    public Trace notificationTrace;
    Trace fallbackTrace;
    public Map<RequestKey, com.google.firebase.perf.metrics.HttpMetric> traces;

    public PerformanceTracer(boolean isDebug) {
        // Outside debug builds, enabled stays false and traces stays null; every method checks
        // enabled before touching either.
        if (!isDebug) {
            return;
        }

        try {
            // Tracing is only enabled when the performance library is on the classpath.
            Class.forName("com.google.firebase.perf.FirebasePerformance");
            // Wrapped with Collections.synchronizedMap, so individual put and remove calls on
            // traces are synchronized.
            this.traces = Collections.synchronizedMap(
                    new HashMap<RequestKey, com.google.firebase.perf.metrics.HttpMetric>()
            );
            this.enabled = true;
        } catch (ClassNotFoundException e) {
            this.enabled = false;
        }
    }

    /**
     * Creates and starts a new trace on each call, replacing matchRunTrace; setTrigger and
     * recordNotificationsOffered write to whichever trace is current.
     */
    public final void startMatchRunTrace() {
        try {
            if (this.enabled) {
                this.matchRunTrace = com.google.firebase.perf.FirebasePerformance.getInstance().newTrace("geofence_match_run_trace");
                this.matchRunTrace.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void setTrigger(final TriggerSource source) {
        try {
            if (this.enabled) {
                this.matchRunTrace.putAttribute("trigger", source.toString());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void recordNetworkTime(final long time) {
        try {
            if (this.enabled) {
                this.networkTrace.putMetric("network_request_time_ms", time);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void recordNotificationsOffered(final int count) {
        try {
            if (this.enabled) {
                this.matchRunTrace.putMetric("notifications_offered_per_matchrun", count);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Writes the same metric name as recordNotificationsOffered, but on notificationTrace.
     */
    public final void recordSecondaryNotificationsOffered(final int count) {
        try {
            if (this.enabled) {
                this.notificationTrace.putMetric("notifications_offered_per_matchrun", count);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void stopNetworkTrace() {
        try {
            if (this.enabled) {
                this.networkTrace.stop();
                // Cleared after stopping, so a second stop before a new trace is set throws inside
                // the try and is swallowed.
                this.networkTrace = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void finishRequestTrace(final RequestKey key, final Optional<RequestResult> analytics) {
        try {
            if (this.enabled) {
                // Removing the metric means each key is finished at most once, and an unknown or
                // already finished key is ignored. The response code is set only when a result is
                // present.
                final com.google.firebase.perf.metrics.HttpMetric t = this.traces.remove(key);

                if (t != null) {
                    if (analytics.isPresent()) {
                        t.setHttpResponseCode(analytics.get().responseCode);
                    }
                    t.stop();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
