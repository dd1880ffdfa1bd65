/*
 * Hands the "back_pressed" broadcast to a BackPressedListener, and does nothing for other actions
 * or while no listener is held.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBackPressedBM extends BroadcastReceiver {
    private BackPressedListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("back_pressed")) {
            if (listener != null) {
                listener.onBackPressed();
            }
        }
    }

    /**
     * No data from the intent reaches this callback, only the fact that the action arrived.
     */
    public interface BackPressedListener {
        void onBackPressed();
    }
}
