/*
 * Handles each queued intent on the IntentService worker thread. It takes the "event_name" extra
 * and sends it again in a "local_event_triggered" intent through LocalBroadcastManager, so only
 * receivers in this app process get it.
 */
package com.tornetro.futurepay.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tornetro.futurepay.customes.ValueAccessor;

public class TaskExecutorService extends IntentService {

    private ValueAccessor eventTrigger;

    public TaskExecutorService() {
        super(null);
    }

    @Override protected void onHandleIntent(Intent intent) {
        // A missing extra gives null, and the null is forwarded as is.
        String eventName = intent.getStringExtra("event_name");
        if (eventTrigger != null) {
            eventTrigger.setValue(eventTrigger.getValue());
        }

        Intent localIntent = new Intent("local_event_triggered");
        localIntent.putExtra("event_name", eventName);
        LocalBroadcastManager.getInstance(TaskExecutorService.this).sendBroadcast(localIntent);
    }
}
