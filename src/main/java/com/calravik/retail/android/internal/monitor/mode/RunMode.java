package com.calravik.retail.android.internal.monitor.mode;

/** Whether a matching pass runs for the app in the foreground or in the background. */
public enum RunMode {
    FOREGROUND, BACKGROUND
}
