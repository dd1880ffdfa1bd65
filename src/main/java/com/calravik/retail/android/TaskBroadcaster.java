package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.util.ErrorLogger;

/** Sends the library's intents to PlotBroadcastHandler; a failure is logged under the sender. */
final class TaskBroadcaster {
    private TaskBroadcaster() {
    }

    static void send(String tag, Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            ErrorLogger.log(context, tag, "Failed to send " + intent.getAction(), e);
        }
    }
}
