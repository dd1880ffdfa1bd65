package ai.welraro.android.sdk.session;

import ai.welraro.android.sdk.mqtt.WelraroMqttClient;

import android.app.Application;

/**
 * Takes up a signed-up user's session when the SDK starts: the chat connection on their account.
 */
public final class UserSessionManager {

    private UserSessionManager() {
    }

    public static void restoreSession(Application application) {
        WelraroMqttClient.getInstance(application).connect();
    }
}
