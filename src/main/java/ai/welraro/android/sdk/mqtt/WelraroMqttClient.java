/*
 * Holds one shared MQTT connection for the chat, built from the broker URL, username and password
 * kept in preferences. connect replaces any stale client, logs in, and on success subscribes to
 * the user's topic. Each arriving payload is parsed as JSON into a ChatModel and handed to
 * ChatService on the main thread. The client field is the shared state: connect and disconnect are
 * synchronized on the instance, and disconnect ends by clearing it so the next connect starts
 * fresh. MQTT and JSON errors are logged rather than thrown.
 */
package ai.welraro.android.sdk.mqtt;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.messaging.ChatService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The chat connection: an MQTT client on the broker the sign-up answer named, logged in with the
 * user's chat account. Messages arrive on the user's topic, are stored and handed to the chat
 * (ChatService).
 */
public final class WelraroMqttClient implements MqttCallback {

    /**
     * Created eagerly, and getInstance returns it whatever context is passed.
     */
    private static final WelraroMqttClient INSTANCE = new WelraroMqttClient();

    private MqttAsyncClient client;

    private WelraroMqttClient() {
    }

    public static WelraroMqttClient getInstance(Context context) {
        return INSTANCE;
    }

    public void connect() {
        connect(PrefUtils.getUsername(JsonManager.getInstance().getContext()));
    }

    /** Connects as the user, unless there is no account yet or the connection is up. */
    public synchronized void connect(String username) {
        Context context = JsonManager.getInstance().getContext();
        String url = PrefUtils.getMqttUrl(context);
        // Without a URL or a username there is nothing to log into, and a live connection is kept
        // rather than rebuilt.
        if (url == null || username == null || isConnected()) {
            return;
        }
        try {
            // Closes a client that exists but is not connected, such as one left after a lost
            // connection, before it is replaced.
            disconnect();
            // The client id is android- plus the username, so username u42 connects as
            // android-u42.
            client = new MqttAsyncClient(url, "android-" + username, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(username);
            String password = PrefUtils.getPassword(context);
            if (password != null) {
                options.setPassword(password.toCharArray());
            }
            // Held in a final local so the listener subscribes on the client that actually
            // connected, even if a later connect replaces the field.
            final MqttAsyncClient connecting = client;
            connecting.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    try {
                        // QoS 1 means at-least-once delivery, so the same message may arrive
                        // twice.
                        connecting.subscribe(topic(username), 1);
                    } catch (MqttException e) {
                        AnalyticUtils.logException(e);
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    AnalyticUtils.logException(exception);
                }
            });
        } catch (MqttException e) {
            AnalyticUtils.logException(e);
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    public synchronized void disconnect() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // A live connection is closed gracefully and the call blocks until it is done.
                // Otherwise the client is forced down with zero timeouts and no disconnect packet.
                client.disconnect().waitForCompletion();
            } else {
                client.disconnectForcibly(0, 0, false);
            }
            client.close();
        } catch (MqttException e) {
            AnalyticUtils.logException(e);
        }
        // Cleared even after a failed close, so isConnected reports false and the next connect
        // builds a new client.
        client = null;
    }

    static String topic(String username) {
        return "users/" + username + "/messages";
    }

    @Override
    public void connectionLost(Throwable cause) {
        AnalyticUtils.logException(cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            // The payload is decoded as UTF-8 and parsed on the MQTT callback thread. Only the
            // handoff to ChatService runs on the main looper.
            ChatModel chatModel = ChatModel.getChatModel(new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8)));
            new Handler(Looper.getMainLooper()).post(() -> ChatService.messageReceived(new Chat(chatModel)));
        } catch (JSONException e) {
            AnalyticUtils.logException(e);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
