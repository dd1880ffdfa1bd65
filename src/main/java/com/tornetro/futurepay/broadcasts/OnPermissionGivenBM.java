/*
 * Passes the string extra stored under "given_permission" in the broadcast with that same action
 * to a callback, which gets whatever string the sender put there.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnPermissionGivenBM extends BroadcastReceiver {

    private PermissionGivenListener listener;

    public OnPermissionGivenBM(PermissionGivenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("given_permission")) {
            if (listener != null) {
                // If the sender left the extra out, getStringExtra returns null and the callback
                // receives null.
                listener.onPermissionGiven(intent.getStringExtra("given_permission"));
            }
        }
    }

    public interface PermissionGivenListener {
        void onPermissionGiven(String givenPermission);
    }
}
