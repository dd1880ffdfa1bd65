/*
 * Receives a broadcast carrying a plot configuration and two flags, passes the configuration to a
 * subclass's asynchronous loadConfig, and acts on the result through a one-shot callback. In
 * normal runs the callback applies the loaded configuration with Plot.applyConfiguration. For
 * intents built by createTestConfigHookIntent, the callback instead stores the configuration in a
 * static slot that getTestConfiguration waits on. A job handle is started before loadConfig and is
 * released only when the callback runs, and a second call to the callback throws. The static slot
 * is guarded by configLock, whose notifyAll wakes waiting readers.
 */
package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.IntentNames;

/**
 * {@link BroadcastReceiver} that gives the app a way to modify the plot configuration.
 */
public abstract class ConfigHookBroadcastReceiver extends BroadcastReceiver {
    /**
     * Monitor guarding testConfiguration; the writer calls notifyAll on it and
     * getTestConfiguration waits on it.
     */
    private static final Object configLock = new Object();
    private static PlotConfiguration testConfiguration;

    private Context appContext = null;

    /**
     * Stores the test configuration under the lock and wakes every thread blocked in
     * getTestConfiguration, so they return the new value without waiting out their timeout.
     */
    static void deliverTestConfiguration(PlotConfiguration plotConfiguration) {
        synchronized (configLock) {
            testConfiguration = plotConfiguration;

            configLock.notifyAll();
        }
    }

    private static final class ConfigCallback implements LoadConfigCallback{
        private boolean loaded = false;
        private final boolean isTest;
        private final boolean forceUpdateLocation;
        private final boolean startPlot;
        private Context context;
        private final JobContext taskHandle;

        public ConfigCallback(boolean isTest,
                              boolean forceUpdateLocation,
                              boolean startPlot,
                              Context context,
                              JobContext taskHandle) {
            this.isTest = isTest;
            this.forceUpdateLocation = forceUpdateLocation;
            this.startPlot = startPlot;
            this.context = context;
            this.taskHandle = taskHandle;
        }

        @Override
        public final void loadWithConfig(PlotConfiguration config) {
            // A second call throws before doing anything, so the job handle is never released
            // twice.
            if (loaded) {
                throw new IllegalStateException("The callback is called more than once.");
            }
            loaded = true;

            try {
                if (isTest) {
                    deliverTestConfiguration(config);
                } else {
                    Plot.applyConfiguration(context, config, forceUpdateLocation, startPlot);
                }
            } finally {
                // Released in finally so the job ends even when delivering or applying the
                // configuration throws.
                taskHandle.release();
            }

            // release the context reference once the callback has been used
            context = null;
        }
    }

    public interface LoadConfigCallback {
        void loadWithConfig(PlotConfiguration config);
    }


    /**
     * Load a configuration and invoke the callback with the configuration when done
     * @param config the current configuration
     * @param callback callback for configuration
     */
    public abstract void loadConfig(PlotConfiguration config, LoadConfigCallback callback);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            appContext = context.getApplicationContext();

            Bundle extras = intent.getExtras();

            // With no extras there is nothing to load, and no job is started.
            if (extras == null) {
                return;
            }

            boolean forceUpdateLocation = extras.getBoolean("forceUpdateLocation");
            boolean startPlot = extras.getBoolean("startPlot");

            // Null when the extra is missing; it is handed to loadConfig as is.
            PlotConfiguration config = (PlotConfiguration) extras.getSerializable("plotConfiguration");

            boolean isTest = extras.getBoolean("isTest", false);

            // Started before handing off so the job covers the asynchronous load; ConfigCallback
            // releases it when loadConfig reports back.
            JobContext taskHandle = PlotServices.getInstance(appContext).startJob("ConfigHook");

            loadConfig(config, new ConfigCallback(isTest, forceUpdateLocation, startPlot, appContext, taskHandle));

        } catch (Exception e) {
            ErrorLogger.log(context, "ConfigHookBroadcastReceiver",
                    "Unhandled exception in Config Hook", e);
        }
    }

    public static Intent createTestConfigHookIntent(Context context, PlotConfiguration plotConfiguration) {
        String action = IntentNames.getAction(context, "plot.ConfigHook");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        intent.putExtra("forceUpdateLocation", false);
        intent.putExtra("startPlot", false);
        intent.putExtra("plotConfiguration", plotConfiguration);
        intent.putExtra("isTest", true);

        return intent;
    }


    /**
     * Returns the configuration delivered by a test config hook call, waiting a few seconds
     * for it to arrive.
     */
    public static PlotConfiguration getTestConfiguration() {
        //try several times to wait for a config
        synchronized (configLock) {
            // Up to three waits of one second each, so a caller blocks for about three seconds at
            // most; a notifyAll ends a wait early and the loop rechecks the slot.
            for (int i = 0; i < 3; i++) {
                PlotConfiguration configSnapshot = testConfiguration;
                if (configSnapshot != null) {
                    return configSnapshot;
                }
                try {
                    configLock.wait(1000);
                } catch (InterruptedException e) {
                    // An interrupted wait gives up at once and returns null.
                    return null;
                }
            }
        }

        // Read after the third wait; still null if no test configuration arrived in time.
        return testConfiguration;
    }
}
