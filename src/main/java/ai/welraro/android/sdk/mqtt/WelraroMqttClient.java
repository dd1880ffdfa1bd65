package ai.welraro.android.sdk.mqtt;

import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
 * user's chat account. Messages arrive on the user's topic, are stored and announced with the
 * broadcast "intent_filter_action_message_received".
 */
public final class WelraroMqttClient implements MqttCallback {

    public static final String ACTION_MESSAGE_RECEIVED = "intent_filter_action_message_received";
    public static final String EXTRA_CHAT_MODEL = "intent_extra_chat_model";

    private static WelraroMqttClient instance;

    private final Context context;
    private MqttAsyncClient client;

    private WelraroMqttClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WelraroMqttClient getInstance(Context context) {
        if (instance == null) {
            instance = new WelraroMqttClient(context);
        }
        return instance;
    }

    public void connect() {
        connect(PrefUtils.getUsername(context));
    }

    /** Connects as the user, unless there is no account yet or the connection is up. */
    public synchronized void connect(String username) {
        String url = PrefUtils.getMqttUrl(context);
        if (url == null || username == null || isConnected()) {
            return;
        }
        try {
            disconnect();
            client = new MqttAsyncClient(url, "android-" + username, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(username);
            String password = PrefUtils.getPassword(context);
            if (password != null) {
                options.setPassword(password.toCharArray());
            }
            final MqttAsyncClient connecting = client;
            connecting.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    try {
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
                client.disconnect().waitForCompletion();
            }
            client.close();
        } catch (MqttException e) {
            AnalyticUtils.logException(e);
        }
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
            ChatModel chatModel = ChatModel.getChatModel(new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8)));
            Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
            intent.putExtra(EXTRA_CHAT_MODEL, chatModel);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (JSONException e) {
            AnalyticUtils.logException(e);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
