/*
 * Turns the "keyboard_hide_show" broadcast into a boolean visibility callback, reading which
 * change happened from the "event" string extra of the intent.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeyBoardBM extends BroadcastReceiver {
    private KeyboardVisibilityListener listener;


     public KeyBoardBM(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "keyboard_will_hide" maps to false and "keyboard_will_show" to true; any other event
        // value matches neither branch, so the listener is not called.
        if (intent.getAction().equals("keyboard_hide_show")) {
            if (intent.getStringExtra("event")
                    .equals("keyboard_will_hide")) {
                if (listener != null) {
                    listener.onIsKeyboardShown(false);
                }
            } else if (intent.getStringExtra("event")
                    .equals("keyboard_will_show")) {
                if (listener != null) {
                    listener.onIsKeyboardShown(true);
                }
            }
        }
    }

    /**
     * isShown carries the mapped value: true only for the "keyboard_will_show" event.
     */
    public interface KeyboardVisibilityListener {
        void onIsKeyboardShown(boolean isShown);
    }
}
