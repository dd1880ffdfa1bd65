/*
 * Maps the "event" extra of the "clickable_enable_disable" broadcast to a boolean for a
 * ClickableListener: "click_disable" gives false, "click_enable" gives true, and other values are
 * dropped.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenClickableBM extends BroadcastReceiver {
    private ClickableListener listener;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("clickable_enable_disable")) {
            if (intent.getStringExtra("event")
                    .equals("click_disable")) {
                if (listener != null) {
                    listener.onClickableChanged(false);
                }
            } else if (intent.getStringExtra("event")
                    .equals("click_enable")) {
                if (listener != null) {
                    listener.onClickableChanged(true);
                }
            }
        }
    }

    /**
     * isEnabled is true only for the "click_enable" event.
     */
    public interface ClickableListener {
        void onClickableChanged(boolean isEnabled);
    }
}
