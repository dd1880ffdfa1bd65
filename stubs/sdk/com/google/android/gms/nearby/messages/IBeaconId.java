// Stand-in for Play services Nearby's IBeaconId (play-services-nearby is not served by any
// registry here): reads an iBeacon id from a message's 20 bytes (UUID, major, minor, big-endian).
package com.google.android.gms.nearby.messages;

import java.nio.ByteBuffer;
import java.util.UUID;

public class IBeaconId {
    private final UUID proximityUuid;
    private final short major;
    private final short minor;

    private IBeaconId(UUID proximityUuid, short major, short minor) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public static IBeaconId from(Message message) {
        ByteBuffer buffer = ByteBuffer.wrap(message.content);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        return new IBeaconId(uuid, buffer.getShort(), buffer.getShort());
    }

    public UUID getProximityUuid() {
        return proximityUuid;
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }
}
