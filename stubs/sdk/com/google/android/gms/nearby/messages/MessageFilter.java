// Stand-in for Play services Nearby's MessageFilter (play-services-nearby is not served by any
// registry here): the iBeacon UUIDs to match.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MessageFilter {
    final List<UUID> iBeaconUuids;

    private MessageFilter(List<UUID> iBeaconUuids) {
        this.iBeaconUuids = iBeaconUuids;
    }

    public static class Builder {
        private final List<UUID> uuids = new ArrayList<>();

        public Builder includeIBeaconIds(UUID proximityUuid, Short major, Short minor) {
            uuids.add(proximityUuid);
            return this;
        }

        public MessageFilter build() {
            return new MessageFilter(uuids);
        }
    }
}
