/*
 * Forwards the integer "event_name" extra of the "local_event_triggered" broadcast to a callback.
 * The no-argument constructor leaves that callback null, so an instance built that way drops every
 * event.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalEventsBM extends BroadcastReceiver {

    private LocalEventListener listener;


     public LocalEventsBM() {
    }


     public LocalEventsBM(LocalEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("local_event_triggered")) {
            // A missing extra yields the default 0, which the callback receives as if it were an
            // event code.
            int eventName = intent.getIntExtra("event_name", 0);
            if (listener != null) {
                listener.onEventsTriggered(eventName);
            }
        }
    }

    public interface LocalEventListener {
        void onEventsTriggered(int localEventName);
    }
}
