// Stand-in for Firebase Performance's HttpMetric (firebase-perf is not served by any registry
// here): keeps the response code and when it was stopped, in memory.
package com.google.firebase.perf.metrics;

public class HttpMetric {
    private int responseCode;
    private long stoppedAt;

    public void setHttpResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void stop() {
        stoppedAt = System.currentTimeMillis();
    }
}
