package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.util.IntentNames;

/**
 * The library's entry point for the host app: init starts place monitoring for the app, and
 * segmentation properties describe the user to the library's region notifications.
 */
public final class Plot {
    private static final String PREFS = "plot_segmentation";
    private static Context appContext;

    private Plot() {
    }

    /**
     * Hands the current configuration to the host's config hook, which applies it; a host
     * without one has it applied as it is. Either way place monitoring starts.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app;
        PlotConfiguration current = new PlotConfiguration(
                PlotServices.getInstance(app).preferences.getPublicToken().orElse(null));
        Intent hook = new Intent(IntentNames.getAction(app, "plot.ConfigHook"));
        hook.setPackage(app.getPackageName());
        if (app.getPackageManager().queryBroadcastReceivers(hook, 0).isEmpty()) {
            applyConfiguration(app, current, false, true);
            return;
        }
        hook.putExtra("forceUpdateLocation", false);
        hook.putExtra("startPlot", true);
        hook.putExtra("plotConfiguration", current);
        app.sendBroadcast(hook);
    }

    /** Keeps the configuration; startPlot enables monitoring and registers its work. */
    public static void applyConfiguration(Context context, PlotConfiguration config,
                                          boolean forceUpdateLocation, boolean startPlot) {
        PlotServices services = PlotServices.getInstance(context);
        if (config != null) {
            services.preferences.setPublicToken(config.getPublicToken());
        }
        services.preferences.setEnabled(startPlot);
        if (startPlot) {
            TaskBroadcaster.send("Plot", context, new Intent("com.calravik.work-initialize", null,
                    context, PlotBroadcastHandler.class));
        }
    }

    /** Keeps the property, replacing an earlier value under the same key; needs init first. */
    public static void setStringSegmentationProperty(String key, String value) {
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(key, value).apply();
        }
    }
}
