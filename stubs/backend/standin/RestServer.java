/*
 * Serves JSON over HTTP on 127.0.0.1. Each request path has runs of slashes collapsed and is then
 * routed to a handler. Each handler builds its answer from the catalogue object; the Payback and
 * Khaata handlers also use the customer that Customers.fromRequest finds. Store and city answers
 * filter the catalogue's stores array, and any path without its own handler is looked up as a
 * top-level key of the catalogue. A null answer is sent as a 404 with a failed status. Changes to
 * a customer's linked cards and Khaata fields are made while holding that customer object's lock.
 * Nothing is answered until start is called, and stop halts the server without delay.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Logger;

/**
 * Stand-in for the wallet back end's REST side (the content, store, deal and Payback paths RetroClient's
 * interfaces call). Catalogue answers come from catalogue.json; store and deal queries are
 * answered from it by the request's city, location or mobile number.
 */
final class RestServer {
    private final JsonObject catalogue;
    private final Customers customers;
    private final HttpServer server;

    RestServer(JsonObject catalogue, Customers customers, int port) throws IOException {
        this.catalogue = catalogue;
        this.customers = customers;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement body;
        if (path.equals("/api/store/getcities") || path.equals("/api/store/getpmcities")) {
            body = cities(path.contains("/getpm"));
        } else if (path.equals("/api/store/getstoresbycity") || path.equals("/api/store/getpmstoresbycity")) {
            body = stores(query.getOrDefault("city", ""), path.contains("/getpm"));
        } else if (path.equals("/api/store/getstorebylocation")) {
            body = nearest(parse(query.get("latitude")), parse(query.get("longitude")));
        } else if (path.equals("/comms/getshortlinkdetail")) {
            body = shortlink(requestBody(exchange));
        } else if (path.equals("/banners/api/content/getpersonalizedwidgets")) {
            body = personalised("/api/content/getshopwidgets", "shopwidgets", requestBody(exchange));
        } else if (path.equals("/banners/api/offers/getpersonalizedoffers")) {
            body = personalised("/api/content/getbannerwidgets", "bannerwidgets", requestBody(exchange));
        } else if (path.equals("/api/payback/link")) {
            body = linkPayback(requestBody(exchange));
        } else if (path.equals("/api/payback/forgotpin")) {
            body = paybackPin(requestBody(exchange));
        } else if (path.equals("/api/khaata/status")) {
            body = khaataStatus(requestBody(exchange));
        } else if (path.equals("/api/khaata/profile")) {
            body = khaataProfile(requestBody(exchange));
        } else if (path.matches("/deal/api/v1/portal/[^/]+/mobile/[^/]+/count")) {
            body = dealCount(path.split("/")[7]);
        } else {
            body = catalogue.get(path);
        }
        byte[] bytes = (body == null ? "{\"status\":\"failed\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject requestBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** The screen and data a short link stands for, by its hash. */
    private JsonObject shortlink(JsonObject request) {
        JsonObject links = catalogue.getAsJsonObject("shortlinks");
        String hash = request.has("hash") ? request.get("hash").getAsString() : "";
        if (links.has(hash)) {
            return success("data", links.get(hash));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "failed");
        return o;
    }

    /** The catalogue's widgets for the request's section (all of them when it names none). */
    private JsonObject personalised(String source, String key, JsonObject request) {
        String section = request.has("section") ? request.get("section").getAsString() : "";
        JsonObject o = catalogue.getAsJsonObject(source).deepCopy();
        JsonArray kept = new JsonArray();
        for (JsonElement e : o.getAsJsonArray(key)) {
            JsonElement categories = e.getAsJsonObject().get("categories");
            if (section.isEmpty() || categories == null || categories.toString().contains(section)) {
                kept.add(e);
            }
        }
        o.add(key, kept);
        return o;
    }

    private JsonObject cities(boolean priceMatchOnly) {
        JsonArray cities = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            if ((!priceMatchOnly || s.get("pricematch").getAsBoolean()) && !cities.contains(s.get("city"))) {
                cities.add(s.get("city"));
            }
        }
        return success("cities", cities);
    }

    private JsonObject stores(String city, boolean priceMatchOnly) {
        return storesWhere(s -> s.get("city").getAsString().equalsIgnoreCase(city)
                && (!priceMatchOnly || s.get("pricematch").getAsBoolean()));
    }

    /** The stores within 10 km of the point. */
    private JsonObject nearest(double lat, double lon) {
        return storesWhere(s -> {
            double dLat = Math.toRadians(s.get("latitude").getAsDouble() - lat);
            double dLon = Math.toRadians(s.get("longitude").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            return 6371 * Math.sqrt(dLat * dLat + dLon * dLon) <= 10;
        });
    }

    private JsonObject storesWhere(Predicate<JsonObject> keep) {
        JsonArray stores = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("stores")) {
            if (keep.test(e.getAsJsonObject())) {
                stores.add(e);
            }
        }
        return success("stores", stores);
    }

    /**
     * Links the Payback card (wallet 05) of the request's mobile number to the session's customer:
     * the card of the customer's own number as it is, another card only with its PIN.
     */
    private JsonObject linkPayback(JsonObject request) {
        Customers.Customer c = customers.fromRequest(request);
        String mobile = request.get("mobile").getAsString();
        JsonObject cards = catalogue.getAsJsonObject("paybackCards");
        if (c == null) {
            return failed(Customers.AUTH_FAILED);
        } else if (!cards.has(mobile)) {
            return failed("No Payback card is registered to " + mobile);
        } else if ((request.get("different_card").getAsBoolean() || !mobile.equals(c.mobile))
                && !cards.get(mobile).getAsString().equals(request.has("pin") ? request.get("pin").getAsString() : null)) {
            return failed("The PIN does not match your Payback card");
        }
        synchronized (c) {
            c.linkedCards.add("05");
        }
        JsonObject o = success("message", new JsonPrimitive("Your Payback card is linked"));
        o.addProperty("linked", true);
        return o;
    }

    /** Sends the Payback card's PIN to its mobile number (written to the log). */
    private JsonObject paybackPin(JsonObject request) {
        String mobile = request.get("mobile").getAsString();
        JsonObject cards = catalogue.getAsJsonObject("paybackCards");
        if (customers.fromRequest(request) == null || !cards.has(mobile)) {
            return failed("No Payback card is registered to " + mobile);
        }
        Logger.getLogger("standin.backend").info("Payback PIN for " + mobile + ": " + cards.get(mobile).getAsString());
        return success("message", new JsonPrimitive("Your Payback PIN is sent to " + mobile));
    }

    /**
     * Keeps the Khaata onboarding's outcome for the session's customer: an account (pending, its
     * loan amount sanctioned on approval) or a failure; an approved account is not reported again.
     */
    private JsonObject khaataStatus(JsonObject request) {
        Customers.Customer c = customers.fromRequest(request);
        if (c == null) {
            return failed(Customers.AUTH_FAILED);
        }
        synchronized (c) {
            if (c.khaataStatus.equals("approved")) {
                return failed("Your Khaata account is already approved");
            }
            c.khaataStatus = request.get("status").getAsString();
            c.khaataLoan = c.khaataStatus.equals("approved") ? catalogue.getAsJsonObject("khaata").get("loanAmount").getAsString() : "";
            JsonObject o = success("khaata_status", new JsonPrimitive(c.khaataStatus));
            o.addProperty("loan_amount", c.khaataLoan);
            return o;
        }
    }

    /** The Khaata account's profile: the customer's details with the catalogue's Khaata gender and addresses. */
    private JsonObject khaataProfile(JsonObject request) {
        Customers.Customer c = customers.fromRequest(request);
        if (c == null || !(c.khaataStatus.equals("pending") || c.khaataStatus.equals("approved"))) {
            return failed("No Khaata account for this customer");
        }
        JsonObject khaata = catalogue.getAsJsonObject("khaata");
        JsonObject profile = new JsonObject();
        profile.addProperty("customer_id", String.valueOf(c.id));
        profile.addProperty("first_name", c.firstName);
        profile.addProperty("last_name", c.lastName);
        profile.addProperty("dob", c.dateOfBirth);
        profile.addProperty("gender", khaata.get("gender").getAsString());
        profile.addProperty("mobile", c.mobile);
        profile.addProperty("email", c.email);
        profile.add("addresses", khaata.get("addresses"));
        return success("customer", profile);
    }

    private static JsonObject failed(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failed");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject success(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add(key, value);
        return o;
    }

    /** The catalogue's deals are open to every customer, so each mobile number counts them all. */
    private JsonObject dealCount(String mobile) {
        JsonArray deals = catalogue.getAsJsonArray("deals");
        JsonObject data = new JsonObject();
        data.addProperty("count", deals.size());
        data.add("deal_ids", deals);
        data.addProperty("customer_id", mobile);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
