// Stand-in for Play services Nearby's MessageListener (play-services-nearby is not served by any
// registry here).
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {
    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
