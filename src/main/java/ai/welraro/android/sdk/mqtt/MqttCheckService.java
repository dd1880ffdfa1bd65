/*
 * Started service that makes one reconnect check and then stops itself. It calls connect on the
 * shared MQTT client when the network is unavailable or the client reports it is disconnected, and
 * the singleton does not mark the user online; binding returns null.
 */
package ai.welraro.android.sdk.mqtt;

import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.common.NetworkChecker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MqttCheckService extends Service {

    private boolean isConnectionUnavailable() {
        Context context = getApplicationContext();
        return !NetworkChecker.isNetworkAvailable(MqttCheckService.this) || WelraroMqttClient.getInstance(context).isDisconnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isConnectionUnavailable() && !WelraroSingleton.INSTANCE.isUserOnline()) {
            WelraroMqttClient.getInstance(MqttCheckService.this).connect();
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
