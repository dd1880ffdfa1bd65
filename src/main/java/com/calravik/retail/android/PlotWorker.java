/*
 * WorkManager worker that forwards a scheduled job to PlotBroadcastHandler, reading the work name
 * from its input data and sending it in a work-trigger intent through TaskBroadcaster.
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calravik.retail.android.internal.util.ErrorLogger;

public final class PlotWorker extends Worker {

    public PlotWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            Data input = getInputData();
            // Null when the input lacks the key; it is forwarded unchanged.
            String workName = input.getString("work-name");
            Intent intent = new Intent("com.calravik.work-trigger", null,
                    getApplicationContext(), PlotBroadcastHandler.class);
            intent.putExtra("extra-work-name", workName);
            TaskBroadcaster.send("TaskService", getApplicationContext(), intent);
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            ErrorLogger.log(getApplicationContext(), "TaskService", "Failed to run scheduled task", e);
            return ListenableWorker.Result.failure();
        }
    }
}
