package chatstandin;

import com.google.gson.JsonObject;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MQTT broker (Moquette) of the stand-in's chat connection, on a free loopback port. A user
 * logs in with the name and password sign-up gave them and reads only their own topic,
 * users/NAME/messages, where the stand-in publishes the businesses' messages.
 */
final class ChatBroker {

    private final Server server = new Server();
    private final int port;
    private final Set<String> subscribers = ConcurrentHashMap.newKeySet();

    ChatBroker(Map<String, JsonObject> users) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("allow_anonymous", "false");
        IAuthenticator authenticator = (clientId, username, password) -> {
            for (JsonObject user : users.values()) {
                if (user.get("userName").getAsString().equals(username) && password != null
                        && user.get("password").getAsString().equals(new String(password, StandardCharsets.UTF_8))) {
                    return true;
                }
            }
            return false;
        };
        IAuthorizatorPolicy policy = new IAuthorizatorPolicy() {
            @Override
            public boolean canWrite(Topic topic, String user, String client) {
                return false;
            }

            @Override
            public boolean canRead(Topic topic, String user, String client) {
                return topic.toString().equals("users/" + user + "/messages");
            }
        };
        InterceptHandler subscriptions = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribers.add(message.getUsername());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        };
        server.startServer(new MemoryConfig(properties), Collections.singletonList(subscriptions), null, authenticator, policy);
    }

    boolean isSubscribed(String username) {
        return subscribers.contains(username);
    }

    int port() {
        return port;
    }

    void publish(String username, JsonObject message) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName("users/" + username + "/messages")
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(message.toString(), StandardCharsets.UTF_8))
                .build(), "standin");
    }

    Collection<String> connectedClients() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor client : server.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    void disconnect(String clientId) {
        server.disconnectClient(clientId);
    }

    void stop() {
        server.stopServer();
    }
}
