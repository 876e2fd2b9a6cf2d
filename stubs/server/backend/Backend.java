/*
 * Stand-in for the app's backend, a server that can't be had: saveToken.php and geoFences.php on
 * this machine. It keeps the token sent for each bundle id and device id, and answers each bundle
 * id with the geofences that its data holds for it. A failed call answers {"error": text}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    private final Gson mGson = new Gson();
    private final Map<String, JsonArray> mGeofences;
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    /**
     * data: {"bundle id": [geofence, ...], ...}
     */
    public Backend(int port, String data) throws IOException {
        mGeofences = mGson.fromJson(data, new TypeToken<Map<String, JsonArray>>() {}.getType());
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/saveToken.php", exchange -> answer(exchange, saveToken(read(exchange))));
        mServer.createContext("/geoFences.php", exchange -> answer(exchange, geoFences(read(exchange))));
        mServer.start();
    }

    public String getToken(String bundleId, String deviceId) {
        return mTokens.get(bundleId + "/" + deviceId);
    }

    public void stop() {
        mServer.stop(0);
    }

    private JsonObject saveToken(JsonObject body) {
        String bundleId = field(body, "bundleId");
        String deviceId = field(body, "deviceId");
        String token = field(body, "deviceToken");
        if (bundleId == null || deviceId == null || token == null) {
            return error("bundleId, deviceId and deviceToken are required");
        }
        if (!mGeofences.containsKey(bundleId)) {
            return error("Unknown bundle id: " + bundleId);
        }
        mTokens.put(bundleId + "/" + deviceId, token);
        return new JsonObject();
    }

    private JsonObject geoFences(JsonObject body) {
        String bundleId = field(body, "bundleId");
        if (bundleId == null) {
            return error("bundleId is required");
        }
        if (!mGeofences.containsKey(bundleId)) {
            return error("Unknown bundle id: " + bundleId);
        }
        JsonObject answer = new JsonObject();
        answer.add("geoFences", mGeofences.get(bundleId));
        return answer;
    }

    private static String field(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", text);
        return answer;
    }

    private JsonObject read(HttpExchange exchange) {
        try {
            return mGson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
