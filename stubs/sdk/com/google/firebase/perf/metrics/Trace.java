// Stand-in for Firebase Performance's Trace (firebase-perf is not served by any registry here):
// keeps its times, attributes and metrics in memory.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
    private long startedAt;
    private long durationMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        durationMillis = System.currentTimeMillis() - startedAt;
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void putMetric(String key, long value) {
        metrics.put(key, value);
    }

}
