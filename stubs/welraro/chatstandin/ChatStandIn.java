/*
 * Serves the chat SDK's REST paths from a JDK HttpServer on a loopback port and hands its users
 * map to a ChatBroker, so the userName and password made at sign-up are what the broker checks at
 * MQTT login. handle logs each request and the three SDK headers, parses any non-GET body as JSON
 * and answers with the first route that matches. deliver, push and setReminder let a test act as a
 * business. One messageIds counter numbers messages, pushes and new addresses alike, starting
 * above 100.
 */
package chatstandin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the chat SDK's back end, which can't be had here: it serves the paths the SDK's
 * Retrofit services call on a loopback port, runs the MQTT broker of the chat connection on
 * another (ChatBroker), and keeps users, their tokens, devices, messages and reminders in memory;
 * its businesses, forms and tasks come from stubs/welraro/chat-catalogue.json. A call on a user id it never issued
 * is refused.
 */
public final class ChatStandIn {

    private static final Pattern USER_PATH = Pattern.compile("/v1/users/([^/]+)(/(token|devices|logout|messages|addresses|reminders))?(/(\\d+))?");
    private static final Pattern PUSH_PATH = Pattern.compile("/v1/messages/push/([^/]+)");

    private final HttpServer server;
    private final ChatBroker broker;
    private final JsonObject catalogue;
    private final AtomicLong messageIds = new AtomicLong(100);
    /** Each user's messages, by user id: the businesses' and their own. */
    public final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** The ratings of agents users sent, in order. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** The messages CleverTap pushes name, by push id. */
    private final Map<String, JsonObject> pushed = new ConcurrentHashMap<>();
    /** Users by id, each the sign-up data with what the stand-in gave it. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The requests taken, as "METHOD path", in order. */
    public final List<String> requests = new ArrayList<>();
    /** The SDK's own headers (X-Client-Id, X-Api-Key, X-User-Id) of the last request. */
    public final Map<String, String> headers = new ConcurrentHashMap<>();

    private ChatStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        broker = new ChatBroker(users);
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "welraro", "chat-catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static ChatStandIn start() throws IOException {
        ChatStandIn standIn = new ChatStandIn();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        broker.stop();
    }

    /** The broker's clients, by client id. */
    public java.util.Collection<String> connectedClients() {
        return broker.connectedClients();
    }

    /** Whether the user's client has subscribed to their topic. */
    public boolean isSubscribed(String username) {
        return broker.isSubscribed(username);
    }

    /** Cuts the user's chat connection, as a lost network does. */
    public void disconnect(String clientId) {
        broker.disconnect(clientId);
    }

    /**
     * A business's message to the user: kept with their messages and published on their topic.
     * Returns the message.
     */
    public JsonObject deliver(String userId, int businessId, String body) {
        JsonObject message = businessMessage(userId, businessId, body);
        broker.publish(users.get(userId).get("userName").getAsString(), message);
        return message;
    }

    /** A business's message that only a push names, by the returned push id; it is kept with the user's messages. */
    public String push(String userId, int businessId, String body) {
        String pushId = "push-" + messageIds.incrementAndGet();
        pushed.put(pushId, businessMessage(userId, businessId, body));
        return pushId;
    }

    private JsonObject businessMessage(String userId, int businessId, String body) {
        JsonObject business = business(businessId);
        JsonObject message = new JsonObject();
        message.addProperty("id", messageIds.incrementAndGet());
        message.addProperty("body", body);
        message.addProperty("business_id", businessId);
        message.addProperty("business_name", business.get("name").getAsString());
        message.addProperty("business_via_name", business.get("via_name").getAsString());
        message.addProperty("direction", false);
        message.addProperty("created_at", java.time.OffsetDateTime.now().toString());
        messages.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(message);
        return message;
    }

    private JsonObject business(int businessId) {
        for (JsonElement business : catalogue.getAsJsonArray("businesses")) {
            if (business.getAsJsonObject().get("id").getAsInt() == businessId) {
                return business.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no business " + businessId);
    }

    /** The base URL a host passes in InitData. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            requests.add(method + " " + path);
        }
        for (String header : new String[]{"X-Client-Id", "X-Api-Key", "X-User-Id"}) {
            headers.put(header, String.valueOf(exchange.getRequestHeaders().getFirst(header)));
        }
        JsonElement request = "GET".equals(method) ? null
                : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Matcher user = USER_PATH.matcher(path);
        Matcher push = PUSH_PATH.matcher(path);
        JsonElement answer;
        // Route order matters: addresses and reminders are tested before the catch-all user
        // pattern, which would otherwise take them. A reminders call for an unknown user falls
        // through to user(), which answers success false with status 200. Only a path that matches
        // no route gets a 404.
        if ("POST".equals(method) && path.equals("/v1/users")) {
            answer = signUp(request.getAsJsonObject());
        } else if (user.matches() && "addresses".equals(user.group(3))) {
            answer = addresses(method, user.group(1), user.group(5), request);
        } else if ("POST".equals(method) && path.equals("/v1/feedback")) {
            feedback.add(request.getAsJsonObject());
            answer = success(request.getAsJsonObject());
        } else if ("GET".equals(method) && path.equals("/v1/offers")) {
            answer = offers(exchange.getRequestURI().getQuery());
        } else if (user.matches() && "reminders".equals(user.group(3)) && users.containsKey(user.group(1))) {
            JsonObject page = new JsonObject();
            page.add("objects", reminders(user.group(1)));
            page.add("meta", new JsonObject());
            answer = page;
        } else if (user.matches() && "messages".equals(user.group(3))) {
            answer = messages(method, user.group(1), exchange.getRequestURI().getQuery(), request);
        } else if (push.matches() && pushed.containsKey(push.group(1))) {
            answer = pushed.get(push.group(1));
        } else if (user.matches()) {
            answer = user(method, user.group(1), user.group(3), request);
        } else if ("GET".equals(method) && path.matches("/v1/(businesses|forms|tasks)")) {
            JsonObject page = new JsonObject();
            page.add("objects", catalogue.get(path.substring(4)));
            page.add("meta", new JsonObject());
            answer = page;
        } else {
            send(exchange, 404, error("no such path " + path));
            return;
        }
        send(exchange, 200, answer);
    }

    private JsonObject signUp(JsonObject data) {
        // Ids come from the map's size, so the third sign-up gets id 3, userName user3 and a
        // random UUID password, the fields the broker authenticates against.
        String id = String.valueOf(users.size() + 1);
        JsonObject user = data.deepCopy();
        user.addProperty("id", id);
        user.addProperty("userName", "user" + id);
        user.addProperty("password", UUID.randomUUID().toString());
        user.addProperty("mqtt_url", "tcp://127.0.0.1:" + broker.port());
        user.addProperty("otp_verified", "otp".equals(data.get("auth_type").getAsString()));
        if (data.get("use_referral").getAsBoolean()) {
            user.addProperty("referral_code", "FP" + id + "ASHA");
            user.addProperty("referral_url", "https://futurepay.example/r/FP" + id + "ASHA");
        }
        if (data.get("use_smart_wallet").getAsBoolean()) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("created", true);
            wallet.addProperty("balance", 250.0);
            wallet.addProperty("max_wallet_balance_limit", 10000.0);
            user.add("wallet_details", wallet);
        }
        users.put(id, user);
        return success(user);
    }

    /** The offers in the query's city, the page its offset and limit name, with their total count. */
    private JsonObject offers(String query) {
        Map<String, String> parameters = new java.util.HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            parameters.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        String city = parameters.getOrDefault("city", "");
        List<JsonElement> inCity = new ArrayList<>();
        for (JsonElement offer : catalogue.getAsJsonArray("offers")) {
            if (city.isEmpty() || offer.getAsJsonObject().get("city").getAsString().equals(city)) {
                inCity.add(offer);
            }
        }
        // With 12 offers in the city, offset 10 and limit 10 give subList(10, 12), which holds two
        // offers, and total_count is 12. An offset past the end gives an empty page.
        int offset = Integer.parseInt(parameters.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(parameters.getOrDefault("limit", "10"));
        JsonArray page = new JsonArray();
        for (JsonElement offer : inCity.subList(Math.min(offset, inCity.size()), Math.min(offset + limit, inCity.size()))) {
            page.add(offer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_count", inCity.size());
        data.add("offers", page);
        return success(data);
    }

    /** A business sets the user a reminder, or changes the one with its id. */
    public void setReminder(String userId, JsonObject reminder) {
        JsonArray reminders = reminders(userId);
        for (int i = 0; i < reminders.size(); i++) {
            if (reminders.get(i).getAsJsonObject().get("id").equals(reminder.get("id"))) {
                reminders.remove(i);
                break;
            }
        }
        reminders.add(reminder);
    }

    private JsonArray reminders(String userId) {
        JsonObject user = users.get(userId);
        if (!user.has("reminders")) {
            user.add("reminders", new JsonArray());
        }
        return user.getAsJsonArray("reminders");
    }

    /** A user's saved addresses: listed, saved (a new one gets an id) or deleted by id. */
    private JsonElement addresses(String method, String userId, String addressId, JsonElement request) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return error("unknown user " + userId);
        }
        JsonArray saved = user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray();
        user.add("addresses", saved);
        if ("DELETE".equals(method)) {
            for (int i = 0; i < saved.size(); i++) {
                if (saved.get(i).getAsJsonObject().get("id").getAsString().equals(addressId)) {
                    saved.remove(i);
                    return success(new JsonObject());
                }
            }
            return error("no address " + addressId);
        }
        if ("POST".equals(method)) {
            JsonObject address = request.getAsJsonObject().deepCopy();
            if (!address.has("id")) {
                address.addProperty("id", messageIds.incrementAndGet());
            }
            for (int i = 0; i < saved.size(); i++) {
                if (saved.get(i).getAsJsonObject().get("id").equals(address.get("id"))) {
                    saved.remove(i);
                    break;
                }
            }
            saved.add(address);
            return address;
        }
        JsonObject page = new JsonObject();
        page.add("objects", saved);
        page.add("meta", new JsonObject());
        return page;
    }

    /** A user's messages after the id the query names, or their own message sent, given an id. */
    private JsonElement messages(String method, String userId, String query, JsonElement request) {
        List<JsonObject> kept = messages.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
        if ("POST".equals(method)) {
            JsonObject message = request.getAsJsonObject().deepCopy();
            message.addProperty("id", messageIds.incrementAndGet());
            message.addProperty("direction", true);
            kept.add(message);
            return message;
        }
        // Only a query that starts with after= is read. For example, after=105 returns the
        // business messages (direction false) with ids above 105. The user's own sent messages,
        // marked direction true on POST, are never listed back.
        long after = query != null && query.startsWith("after=") ? Long.parseLong(query.substring(6)) : 0;
        JsonArray objects = new JsonArray();
        for (JsonObject message : kept) {
            if (!message.get("direction").getAsBoolean() && message.get("id").getAsLong() > after) {
                objects.add(message);
            }
        }
        JsonObject page = new JsonObject();
        page.add("objects", objects);
        page.add("meta", new JsonObject());
        return page;
    }

    private JsonObject user(String method, String id, String action, JsonElement request) {
        JsonObject user = users.get(id);
        if (user == null) {
            return error("unknown user " + id);
        }
        if (action == null && "PUT".equals(method)) {
            for (Map.Entry<String, JsonElement> field : request.getAsJsonObject().entrySet()) {
                user.add(field.getKey(), field.getValue());
            }
        } else if ("token".equals(action)) {
            user.add("tokens", request);
        } else if ("devices".equals(action)) {
            JsonArray devices = user.has("devices") ? user.getAsJsonArray("devices") : new JsonArray();
            devices.add(request);
            user.add("devices", devices);
        } else if ("logout".equals(action)) {
            user.addProperty("logged_out", true);
        }
        return success(user);
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
