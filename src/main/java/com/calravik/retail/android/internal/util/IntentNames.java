package com.calravik.retail.android.internal.util;

import android.content.Context;

/** Actions the host app receives are scoped by its package, so two hosts never share one. */
public final class IntentNames {
    private IntentNames() {
    }

    public static String getAction(Context context, String name) {
        return context.getPackageName() + "." + name;
    }
}
