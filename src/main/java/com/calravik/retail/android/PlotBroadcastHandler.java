package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.JobContext;

/**
 * Receives every action of the library and hands it to the parts that handle it. The broadcast
 * stays open until their work is done.
 */
public final class PlotBroadcastHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlotServices.getInstance(context).handle(intent, new JobContext(goAsync()));
    }
}
