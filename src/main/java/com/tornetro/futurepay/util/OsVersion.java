package com.tornetro.futurepay.util;

import android.os.Build;

/**
 * The Android release the app runs on, as the back end's requests report it.
 */
public final class OsVersion {
    public static final String osVersion = Build.VERSION.RELEASE;

    private OsVersion() {
    }
}
