// Stand-in for Play services Awareness's FenceUpdateRequest (play-services-awareness is not served
// by any registry here): the fences to add and the keys to remove.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FenceUpdateRequest {
    final Map<String, AwarenessFence> added;
    final List<String> removed;

    private FenceUpdateRequest(Builder builder) {
        added = builder.added;
        removed = builder.removed;
    }

    public static class Builder {
        private final Map<String, AwarenessFence> added = new LinkedHashMap<>();
        private final List<String> removed = new ArrayList<>();

        public Builder addFence(String key, AwarenessFence fence, PendingIntent intent) {
            added.put(key, fence);
            return this;
        }

        public Builder removeFence(String key) {
            removed.add(key);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(this);
        }
    }
}
