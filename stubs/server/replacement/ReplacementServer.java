// Replacement for the servers that can't be had here: the app's backend (/apis/...), the YouTube
// Data API v3 (search, playlistItems) and the Dailymotion API (videos, playlist/{id}/videos). One
// small HTTP server on 127.0.0.1 that answers from stubs/server/data.json, computing each answer
// from the request, records the device tokens and searched keywords it is sent, and serves
// stubs/server/thumbnail.png as every thumbnail. start() points the app's base addresses at it
// through the system properties that HttpService reads.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every request from the in-memory data, so results never depend on live services; its
 * answers are simpler than the real APIs' in the ways noted below.
 */
public class ReplacementServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static ReplacementServer instance;

    private final HttpServer server;
    /** The data the answers come from; tests may change it and reset() reads the file again. */
    public volatile JsonObject data;
    /** Query parameters of each save_device_id and searched_keyword call, in order. */
    public final List<Map<String, String>> deviceTokens = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> searchedKeywords = new CopyOnWriteArrayList<>();

    private ReplacementServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once and sets the base-address properties to it. */
    public static synchronized ReplacementServer start() throws IOException {
        if (instance == null) {
            instance = new ReplacementServer();
            String base = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
            System.setProperty("songsapp.backend", base + "apis/");
            System.setProperty("songsapp.youtube", base + "youtube/v3/");
            System.setProperty("songsapp.dailymotion", base + "dailymotion/");
        }
        return instance;
    }

    public void reset() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        deviceTokens.clear();
        searchedKeywords.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/thumbnails/")) {
                type = "image/png";
                body = Files.readAllBytes(DIR.resolve("thumbnail.png"));
            } else {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                JsonElement answer = answer(path, parseQuery(exchange.getRequestURI().getRawQuery()), base);
                if (answer == null) answer = error("no such resource: " + path);
                // Errors come back as a flat {"error": "text"} with 404 or 500, while the YouTube
                // Data API and the Dailymotion API nest a code and message inside an error object.
                if (answer.isJsonObject() && answer.getAsJsonObject().has("error")) code = 404;
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = error(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, Map<String, String> query, String base) {
        switch (path) {
            case "/apis/packages":
                return appConfig(query.get("package"));
            case "/apis/promotions":
                return promotions(query.get("package"));
            case "/apis/notifications/save_device_id":
                return record(deviceTokens, query);
            case "/apis/packages/searched_keyword":
                return record(searchedKeywords, query);
            case "/youtube/v3/search":
                return youtubeItems(search("youtube", query.get("q")), limit(query.get("maxResults"), 5, 50), null, base);
            case "/youtube/v3/playlistItems":
                return youtubeItems(playlist("youtube", query.get("playlistId")), limit(query.get("maxResults"), 5, 50), query.get("playlistId"), base);
            case "/dailymotion/videos":
            case "/dailymotion/videos/":
                return dailymotionList(search("dailymotion", query.get("search")), query, base);
            default:
                if (!path.matches("/dailymotion/playlist/[^/]+/videos")) return null;
                return dailymotionList(playlist("dailymotion", path.split("/")[3]), query, base);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static JsonObject status(boolean status, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (data != null) answer.add("data", data);
        return answer;
    }

    /** The app whose package name, or whose id, is the given value; null when none is. */
    private JsonObject app(String packageOrId) {
        for (JsonElement app : data.getAsJsonArray("apps")) {
            JsonObject object = app.getAsJsonObject();
            if (object.get("package").getAsString().equals(packageOrId) || object.get("id").getAsString().equals(packageOrId)) return object;
        }
        return null;
    }

    private JsonObject appConfig(String packageName) {
        JsonObject app = app(packageName);
        if (app == null) return status(false, null);
        JsonObject config = app.deepCopy();
        config.remove("promotions");
        return status(true, config);
    }

    private JsonObject promotions(String packageOrId) {
        JsonObject app = app(packageOrId);
        return app == null ? status(false, new JsonArray()) : status(true, app.getAsJsonArray("promotions"));
    }

    private static JsonObject record(List<Map<String, String>> records, Map<String, String> query) {
        records.add(query);
        return status(true, null);
    }

    /** Videos of the provider whose title holds every word of the keyword, ignoring case. */
    private JsonArray search(String provider, String keyword) {
        // A match needs every word of the keyword in the title and keeps data order, whereas real
        // search ranks by relevance; "lofi beats" matches only titles holding both "lofi" and
        // "beats".
        JsonArray found = new JsonArray();
        String[] words = keyword == null ? new String[0] : keyword.toLowerCase().trim().split("\\s+");
        for (JsonElement video : data.getAsJsonArray(provider)) {
            String title = video.getAsJsonObject().get("title").getAsString().toLowerCase();
            boolean matches = true;
            for (String word : words) matches &= title.contains(word);
            if (matches) found.add(video);
        }
        return found;
    }

    /** Videos of the provider in the playlist; null when no video is, as for an unknown playlist. */
    private JsonArray playlist(String provider, String playlistId) {
        JsonArray found = new JsonArray();
        for (JsonElement video : data.getAsJsonArray(provider)) {
            for (JsonElement playlist : video.getAsJsonObject().getAsJsonArray("playlists")) {
                if (playlist.getAsString().equals(playlistId)) found.add(video);
            }
        }
        return found.size() == 0 ? null : found;
    }

    private static int limit(String value, int byDefault, int most) {
        return value == null ? byDefault : Math.max(0, Math.min(most, Integer.parseInt(value)));
    }

    private static JsonElement youtubeItems(JsonArray videos, int maxResults, String playlistId, String base) {
        if (videos == null) return error("playlistNotFound");
        JsonArray items = new JsonArray();
        for (int i = 0; i < videos.size() && i < maxResults; i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            JsonObject videoId = new JsonObject();
            videoId.addProperty("kind", "youtube#video");
            videoId.add("videoId", video.get("id"));
            JsonObject high = new JsonObject();
            high.addProperty("url", base + "thumbnails/" + video.get("id").getAsString() + ".png");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            JsonObject snippet = new JsonObject();
            snippet.add("title", video.get("title"));
            snippet.add("channelTitle", video.get("channel"));
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            if (playlistId == null) {
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", videoId);
            } else {
                item.addProperty("kind", "youtube#playlistItem");
                snippet.addProperty("playlistId", playlistId);
                snippet.add("resourceId", videoId);
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        // No nextPageToken is given, so a client always gets just the first page, unlike the real
        // API, which pages with that token.
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", maxResults);
        JsonObject answer = new JsonObject();
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        return answer;
    }

    /** A Dailymotion page: the first "limit" videos with just the fields asked for. */
    private static JsonElement dailymotionList(JsonArray videos, Map<String, String> query, String base) {
        if (videos == null) return error("playlist not found");
        int limit = limit(query.get("limit"), 10, 100);
        String[] fields = query.getOrDefault("fields", "id,title,channel").split(",");
        JsonArray list = new JsonArray();
        for (int i = 0; i < videos.size() && i < limit; i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String field : fields) {
                if (field.equals("thumbnail_url")) entry.addProperty(field, base + "thumbnails/" + video.get("id").getAsString() + ".png");
                else if (video.has(field)) entry.add(field, video.get(field));
            }
            list.add(entry);
        }
        JsonObject answer = new JsonObject();
        // The page is always 1 and any page parameter is ignored, whereas the Dailymotion API
        // returns the page asked for.
        answer.addProperty("page", 1);
        answer.addProperty("limit", limit);
        answer.addProperty("has_more", videos.size() > limit);
        answer.add("list", list);
        return answer;
    }
}
