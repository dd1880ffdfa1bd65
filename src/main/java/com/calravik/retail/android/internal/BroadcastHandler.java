package com.calravik.retail.android.internal;

import android.content.Intent;

import java.util.Collection;

/** A part of the library that PlotBroadcastHandler hands the intents of its actions to. */
public interface BroadcastHandler {
    Collection<String> getActions();

    void handleIntent(Intent intent, JobContext jobContext);
}
