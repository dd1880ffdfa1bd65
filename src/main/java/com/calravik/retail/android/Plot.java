package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The library's entry point for the host app: init starts place monitoring for the app, and
 * segmentation properties describe the user to the library's region notifications.
 */
public final class Plot {
    private static final String PREFS = "plot_segmentation";
    private static Context appContext;

    private Plot() {
    }

    /** Asks the library's work scheduler to initialise, as its content provider does at start. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app;
        Intent intent = new Intent("com.calravik.work-initialize");
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    /** Keeps the property, replacing an earlier value under the same key; needs init first. */
    public static void setStringSegmentationProperty(String key, String value) {
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(key, value).apply();
        }
    }
}
