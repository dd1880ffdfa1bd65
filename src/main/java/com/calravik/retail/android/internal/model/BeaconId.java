/*
 * Identifies a beacon by its uuid, major and minor, so two sightings of one beacon are equal and
 * hash alike in sets and maps.
 */
package com.calravik.retail.android.internal.model;

import java.util.UUID;

/** An iBeacon that was seen or lost. */
public final class BeaconId implements RegionEvent {
    public final UUID uuid;
    public final int major;
    public final int minor;

    public BeaconId(UUID uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BeaconId && ((BeaconId) o).uuid.equals(uuid) && ((BeaconId) o).major == major
                && ((BeaconId) o).minor == minor;
    }

    /**
     * Weights uuid, major and minor by 961, 31 and 1; an int overflow just wraps, which hashing
     * tolerates.
     */
    @Override
    public int hashCode() {
        return uuid.hashCode() * 31 * 31 + major * 31 + minor;
    }

    @Override
    public String toString() {
        return uuid + ":" + major + ":" + minor;
    }
}
