/*
 * A bound service whose onBind returns the single binder created with the service instance, and
 * whose onStartCommand returns START_STICKY so the system recreates the service after killing it.
 */
package com.calravik.retail.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calravik.retail.android.internal.core.ServiceComponents;

/**
 * Bound service that hands out the binder used for background processing.
 */
public final class BackgroundProcessingService extends Service {
    private ServiceComponents.ServiceBinder binder = new ServiceComponents.ServiceBinder(this);

    @Override public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
