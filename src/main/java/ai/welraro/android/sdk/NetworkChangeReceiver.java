/*
 * Reacts to a broadcast by restoring the MQTT connection for the stored username and syncing
 * unread chat messages, but only when the network is available, the user is logged in and the user
 * is marked online.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.NetworkChecker;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.messaging.ChatService;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

@Keep
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkChecker.isNetworkAvailable(context)
                && WelraroLib.isUserLoggedIn()
                && WelraroSingleton.INSTANCE.isUserOnline()) {
            // Connects only when not already connected, so repeated broadcasts leave a live
            // connection alone.
            if (!WelraroMqttClient.getInstance(context).isConnected()) {
                WelraroMqttClient.getInstance(context).connect(PrefUtils.getUsername(context));
            }

            ChatService.syncUnreadMessages();
        }
    }
}
