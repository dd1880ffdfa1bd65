/*
 * Relays the local "in_app_msg_received" broadcast to the callback given at construction; other
 * actions are ignored, and nothing happens when that callback is null.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for in app notification local intent broadcast.
 */
public class InAppNotificationBM extends BroadcastReceiver {
    private InAppNotificationListener listener;


     public InAppNotificationBM(InAppNotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is checked and no extras are read, so the callback learns only that the
        // broadcast arrived.
        if (intent.getAction().equals("in_app_msg_received")) {
            if (listener != null) {
                listener.onInAppMessageReceived();
            }
        }
    }

    public interface InAppNotificationListener {
        void onInAppMessageReceived();
    }
}
