/*
 * Sends two broadcast actions to one callback object: "location_turned_on" calls
 * onLocationTurnedOn and "location_permission_given" calls onLocationPermissionGranted, while any
 * other action is ignored.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationOnBM extends BroadcastReceiver {
    /**
     * Fixed at construction but may still be null; the null checks in onReceive then make every
     * broadcast a no-op.
     */
    private final LocationListener listener;


     public LocationOnBM(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("location_turned_on")) {
            if (listener != null) {
                listener.onLocationTurnedOn();
            }
        } else if (intent.getAction().equals("location_permission_given")) {
            if (listener != null) {
                listener.onLocationPermissionGranted();
            }
        }
    }

    public interface LocationListener {
        void onLocationTurnedOn();
        void onLocationPermissionGranted();
    }
}
