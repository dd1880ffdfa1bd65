package com.tornetro.futurepay.util;

import android.os.Build;

import java.io.File;

/**
 * Checks on the device the app runs on.
 */
public final class DeviceStateChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    private DeviceStateChecker() {
    }

    /**
     * A build signed with test keys, or an su binary or Superuser app on the device, counts as
     * rooted.
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
