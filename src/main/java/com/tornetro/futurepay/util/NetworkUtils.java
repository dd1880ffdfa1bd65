/*
 * Shows a dialog asking the user to turn the network on; its single OK button, with no listener,
 * only closes it.
 */
package com.tornetro.futurepay.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.tornetro.futurepay.R;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Asks the user to turn the connection on. */
    public static void showNoNetworkDialog(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.please_turn_on_net)
                .setPositiveButton(R.string.ok, null).show();
    }
}
