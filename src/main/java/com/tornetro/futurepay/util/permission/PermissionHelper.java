/*
 * Checks and requests runtime permissions for location, alone or together with reading contacts,
 * through ContextCompat and ActivityCompat. Coarse and fine location are checked and requested as
 * a pair.
 */
package com.tornetro.futurepay.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PermissionHelper {
    /**
     * Permission names used by every check and request below.
     */
    private static String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private static String coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static String readContactsPermission = Manifest.permission.READ_CONTACTS;

    /**
     * Requests both location permissions even if one is already granted; the result reaches the
     * activity's permission callback with requestCode.
     */
    public static void requestLocationPermissions(Activity activity, int requestCode){
        ActivityCompat.requestPermissions(activity,new String[]{coarseLocationPermission,fineLocationPermission},requestCode);
    }

    public static boolean hasLocationPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity,coarseLocationPermission) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,fineLocationPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests only what is missing, with location kept as a pair. For example, coarse granted,
     * fine denied and contacts granted asks for both location permissions.
     */
    public static void requestLocationAndContactsPermissions(Activity activity, int requestCode){
        ArrayList<String> permissionsRequired = new ArrayList<>();
        // GRANTED is 0 and DENIED is -1. So the OR is 0 (granted) only when both are granted, and
        // both are requested when either one is denied.
        int locationPermissionDenied = ContextCompat.checkSelfPermission(activity,coarseLocationPermission) |
                ContextCompat.checkSelfPermission(activity,fineLocationPermission);
        if (locationPermissionDenied != PackageManager.PERMISSION_GRANTED) {
            permissionsRequired.add(coarseLocationPermission);
            permissionsRequired.add(fineLocationPermission);
        }
        if (ContextCompat.checkSelfPermission(activity,readContactsPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsRequired.add(readContactsPermission);
        }
        // When all three are already granted, nothing is requested, so the activity gets no result
        // callback.
        if(permissionsRequired.size()>0) {
            ActivityCompat.requestPermissions(activity, permissionsRequired.toArray(new String[permissionsRequired.size()]),
                    requestCode);
        }
    }

    /**
     * Makes the same three checks that decide what requestLocationAndContactsPermissions asks for.
     */
    public static boolean hasLocationAndContactsPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity,coarseLocationPermission) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,fineLocationPermission) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,readContactsPermission) == PackageManager.PERMISSION_GRANTED;
    }
}
