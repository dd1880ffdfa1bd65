// Stand-in for Play services Nearby's Strategy (play-services-nearby is not served by any
// registry here).
package com.google.android.gms.nearby.messages;

public class Strategy {
    public static final Strategy BLE_ONLY = new Strategy();
}
