/*
 * Stand-in for the OTV API server, which can't be had here: a small working replacement on the
 * JDK's HTTP server that answers every path of IOtvService over state seeded from stubs/data.json
 * and changed by the calls. Image URLs in the data point back at this server, which answers them
 * with stubs/placeholder.png. Run: ApiServer [port] (8080 by default) from the project folder; the
 * app reaches it through the system property otv.api.url.
 */
package otvstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    private final HttpServer server;
    private final String baseUrl;
    private final String dir;
    private final byte[] placeholder;
    private final List<String> failing = new ArrayList<>();
    private final List<String> dropping = new ArrayList<>();
    private final List<String> answered = new ArrayList<>();
    private JsonObject state;

    private ApiServer(int port, String dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.dir = dir;
        placeholder = Files.readAllBytes(Paths.get(dir, "placeholder.png"));
        reset();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Puts the state back to the seed in data.json.
     */
    public synchronized void reset() throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(dir, "data.json")), StandardCharsets.UTF_8);
        state = new Gson().fromJson(data.replace("{base}", baseUrl), JsonObject.class);
        failing.clear();
        dropping.clear();
        answered.clear();
    }

    /**
     * Answers each later request whose path starts with one of the prefixes with HTTP 500, as a
     * failing server does, until reset.
     */
    public synchronized void fail(String... pathPrefixes) {
        failing.addAll(Arrays.asList(pathPrefixes));
    }

    /**
     * Closes the connection of each later request whose path starts with one of the prefixes
     * without an answer, as a lost network does, until reset.
     */
    public synchronized void drop(String... pathPrefixes) {
        dropping.addAll(Arrays.asList(pathPrefixes));
    }

    /**
     * How many requests whose path starts with the prefix have been answered or dropped since reset.
     */
    public synchronized int answered(String pathPrefix) {
        int count = 0;
        for (String path : answered) {
            if (path.startsWith("/" + pathPrefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Starts a server on the port (0 for a free one) with the data of the folder dir.
     */
    public static ApiServer start(int port, String dir) throws IOException {
        return new ApiServer(port, dir);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs");
        System.out.println("OTV stub API server at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The server's whole state, as the calls have changed it.
     */
    public synchronized JsonObject getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String requestPath = exchange.getRequestURI().getPath();
        String[] path = requestPath.substring(1).split("/");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        synchronized (this) {
            if (matches(dropping, requestPath)) {
                exchange.close();
                answered.add(requestPath);
                return;
            }
            if (path[0].equals("img")) {
                body = placeholder;
                type = "image/png";
            } else if (matches(failing, requestPath)) {
                code = 500;
                body = status(0, "Server error").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                JsonElement answer = answer(path, params);
                if (answer == null) {
                    code = 404;
                    answer = status(0, "Unknown path");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        synchronized (this) {
            answered.add(requestPath);
        }
    }

    private static boolean matches(List<String> prefixes, String path) {
        for (String prefix : prefixes) {
            if (path.startsWith("/" + prefix)) {
                return true;
            }
        }
        return false;
    }

    private JsonElement answer(String[] path, Map<String, String> p) {
        String action = path.length > 1 ? path[1] : "";
        String userId = p.get("user_id");
        switch (path[0]) {
            case "Category": {
                JsonObject menu = new JsonObject();
                menu.add("items", state.get("menu"));
                menu.add("version", state.get("version"));
                return menu;
            }
            case "bannerglobal": {
                JsonArray items = new JsonArray();
                for (JsonObject banner : objects("banners")) {
                    if (banner.get("type").getAsString().equals(p.get("type"))
                            && (p.get("category_id") == null || p.get("category_id").equals(text(banner, "categoryId")))) {
                        items.add(banner);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("item", items);
                return result;
            }
            case "banneroverlay":
            case "bannerprivilege": {
                JsonObject result = status(1, null);
                result.add("bannerData", state.get(path[0].equals("banneroverlay") ? "overlay" : "privilege"));
                return result;
            }
            case "Hilight": {
                JsonArray items = new JsonArray();
                for (JsonObject row : objects("highlights")) {
                    items.add(row(row));
                }
                JsonObject result = new JsonObject();
                result.add("items", items);
                return result;
            }
            case "Lists":
                return category(path[path.length - 1]);
            case "Episodelist":
                return episodeList(path[path.length - 1]);
            case "Episode":
                return episode(path[path.length - 1]);
            case "Search": {
                String key = p.getOrDefault("keysearch", "").toLowerCase(Locale.ROOT);
                JsonArray results = new JsonArray();
                for (JsonObject season : objects("seasons")) {
                    if (!key.isEmpty() && (text(season, "nameTh").toLowerCase(Locale.ROOT).contains(key)
                            || text(season, "nameEn").toLowerCase(Locale.ROOT).contains(key))) {
                        results.add(copy(new JsonObject(), season, "contentSeasonId", "nameTh", "detail", "thumbnail"));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("results", results);
                return result;
            }
            case "History":
                return action.equals("add") ? addHistory(userId, p.get("content_part_id")) : history(userId, Integer.parseInt(p.get("limit")));
            case "Favorite":
                return favorite(action, userId, p.get("content_season_id"));
            case "Comment":
                return action.equals("add") ? addComment(userId, p.get("content_episode_id"), p.get("comment"))
                        : comments(p.get("content_episode_id"), Integer.parseInt(p.get("offset")));
            case "rating": {
                JsonObject rating = record("userId", userId, "episodeId", p.get("content_episode_id"));
                rating.addProperty("point", Integer.parseInt(p.get("point")));
                replace("ratings", rating, "userId", userId, "episodeId", p.get("content_episode_id"));
                return status(1, "Rated");
            }
            case "vote":
                state.getAsJsonArray("votes").add(record("userId", userId, "choiceId", p.get("choice_id")));
                return status(1, "Voted");
            case "log":
                state.getAsJsonArray("logs").add(record("code", p.get("code"), "detail", p.get("detail")));
                return status(1, "Logged");
            case "point":
                return point(action, userId, p);
            case "devicetoken": {
                JsonObject user = find("users", "userId", userId);
                if (user == null) {
                    return status(0, "Unknown user");
                }
                replace("tokens", record("userId", userId, "email", p.get("email"), "token", p.get("token"), "appVersion", p.get("app_version")), "userId", userId);
                return status(1, "Token saved");
            }
            case "login":
                return action.equals("fblogin") ? facebookLogin(p) : login(p.get("email"), p.get("password"));
            case "register":
                return register(p);
            case "forgotpasswd":
                return find("users", "email", p.get("email")) == null ? status(0, "This email is not registered")
                        : status(1, "A new password has been sent to " + p.get("email"));
            case "uprofile":
                return action.equals("update") ? updateProfile(userId, p) : profile(userId);
            default:
                return null;
        }
    }

    private JsonObject category(String id) {
        JsonObject category = find("categories", "id", id);
        if (category == null) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonObject season : objects("seasons")) {
            if (id.equals(text(season, "categoryId"))) {
                items.add(cover(season));
            }
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement row : category.getAsJsonArray("recommend")) {
            recommend.add(row(row.getAsJsonObject()));
        }
        JsonObject result = record("id", id, "nameTh", text(category, "nameTh"), "nameEn", text(category, "nameEn"));
        result.add("items", items);
        result.add("recommend", recommend);
        return result;
    }

    private JsonObject episodeList(String seasonId) {
        JsonObject season = find("seasons", "contentSeasonId", seasonId);
        if (season == null) {
            return null;
        }
        JsonArray episodes = new JsonArray();
        List<String> episodeIds = new ArrayList<>();
        for (JsonElement episodeId : season.getAsJsonArray("episodes")) {
            JsonObject episode = find("episodes", "episodeId", episodeId.getAsString());
            episodes.add(copy(new JsonObject(), episode, "episodeId", "nameTh", "nameEn", "thumbnail"));
            episodeIds.add(episodeId.getAsString());
        }
        double sum = 0;
        int count = 0;
        for (JsonObject rating : objects("ratings")) {
            if (episodeIds.contains(text(rating, "episodeId"))) {
                sum += rating.get("point").getAsInt();
                count++;
            }
        }
        JsonArray related = new JsonArray();
        for (JsonElement relatedId : season.getAsJsonArray("related")) {
            related.add(cover(find("seasons", "contentSeasonId", relatedId.getAsString())));
        }
        JsonObject result = copy(new JsonObject(), season, "nameTh", "nameEn");
        result.addProperty("rating", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
        result.add("episodeList", episodes);
        result.add("related", related);
        return result;
    }

    private JsonObject episode(String episodeId) {
        JsonObject episode = find("episodes", "episodeId", episodeId);
        if (episode == null) {
            return null;
        }
        JsonArray parts = new JsonArray();
        for (JsonElement element : episode.getAsJsonArray("parts")) {
            JsonObject part = element.getAsJsonObject().deepCopy();
            part.addProperty("shareUrl", baseUrl + "share/" + text(part, "id"));
            part.add("cover", episode.get("thumbnail"));
            parts.add(part);
        }
        JsonObject detail = copy(new JsonObject(), episode, "episodeId", "nameTh", "nameEn", "thumbnail", "detail");
        detail.add("partItems", parts);
        JsonArray votes = new JsonArray();
        for (JsonElement element : episode.getAsJsonArray("votes")) {
            JsonObject vote = element.getAsJsonObject().deepCopy();
            JsonArray result = new JsonArray();
            for (JsonElement choice : vote.getAsJsonArray("choices")) {
                int count = 0;
                for (JsonObject cast : objects("votes")) {
                    if (text(cast, "choiceId").equals(text(choice.getAsJsonObject(), "choiceId"))) {
                        count++;
                    }
                }
                JsonObject tally = new JsonObject();
                tally.add("choiceText", choice.getAsJsonObject().get("choiceText"));
                tally.addProperty("choiceCount", count);
                result.add(tally);
            }
            vote.add("result", result);
            votes.add(vote);
        }
        JsonObject result = new JsonObject();
        result.add("episodeDetail", detail);
        result.add("cuts", episode.get("cuts"));
        result.add("votes", votes);
        return result;
    }

    private JsonObject addHistory(String userId, String partId) {
        replace("history", record("userId", userId, "partId", partId), "userId", userId, "partId", partId);
        return status(1, "History saved");
    }

    /**
     * The user's parts watched, most recent first, as row 101.
     */
    private JsonObject history(String userId, int limit) {
        JsonArray contents = new JsonArray();
        List<JsonObject> history = objects("history");
        for (int i = history.size() - 1; i >= 0 && contents.size() < limit; i--) {
            if (!text(history.get(i), "userId").equals(userId)) {
                continue;
            }
            for (JsonObject episode : objects("episodes")) {
                for (JsonElement part : episode.getAsJsonArray("parts")) {
                    if (text(part.getAsJsonObject(), "id").equals(text(history.get(i), "partId"))) {
                        JsonObject cover = cover(find("seasons", "contentSeasonId", text(episode, "contentSeasonId")));
                        cover.add("episodePartName", part.getAsJsonObject().get("nameTh"));
                        contents.add(cover);
                    }
                }
            }
        }
        return row("101", "ประวัติการรับชม", "History", contents);
    }

    private JsonObject favorite(String action, String userId, String seasonId) {
        JsonArray favorites = state.getAsJsonArray("favorites");
        JsonObject old = find("favorites", "userId", userId, "contentSeasonId", seasonId);
        if (action.equals("add")) {
            if (old == null) {
                favorites.add(record("userId", userId, "contentSeasonId", seasonId));
            }
            return status(1, "Favorite added");
        }
        if (action.equals("delete")) {
            if (old == null) {
                return status(0, "Not a favorite");
            }
            favorites.remove(old);
            return status(1, "Favorite removed");
        }
        JsonArray contents = new JsonArray();
        for (JsonObject favorite : objects("favorites")) {
            if (text(favorite, "userId").equals(userId)) {
                contents.add(cover(find("seasons", "contentSeasonId", text(favorite, "contentSeasonId"))));
            }
        }
        return row("102", "รายการโปรด", "Favorite", contents);
    }

    private JsonObject addComment(String userId, String episodeId, String text) {
        JsonObject user = find("users", "userId", userId);
        if (user == null || text == null || text.trim().isEmpty()) {
            return status(0, "No comment added");
        }
        JsonObject comment = record("userId", userId, "episodeId", episodeId, "comment", text);
        comment.addProperty("displayName", text(user, "firstName") + " " + text(user, "lastName"));
        state.getAsJsonArray("comments").add(comment);
        return status(1, "Comment added");
    }

    /**
     * Up to 20 of the episode's comments from offset, newest first.
     */
    private JsonObject comments(String episodeId, int offset) {
        List<JsonObject> all = objects("comments");
        JsonArray page = new JsonArray();
        int skipped = 0;
        for (int i = all.size() - 1; i >= 0 && page.size() < 20; i--) {
            if (text(all.get(i), "episodeId").equals(episodeId) && skipped++ >= offset) {
                page.add(all.get(i));
            }
        }
        JsonObject result = new JsonObject();
        result.add("comment", page);
        return result;
    }

    private JsonObject point(String action, String userId, Map<String, String> p) {
        JsonObject user = find("users", "userId", userId);
        if (user == null) {
            return status(0, "Unknown user");
        }
        if (action.equals("add")) {
            int point = p.get("point") == null ? 1 : Integer.parseInt(p.get("point"));
            user.addProperty("point", user.get("point").getAsInt() + point);
            state.getAsJsonArray("points").add(record("userId", userId, "episodeId", p.get("ep_id"), "event", p.get("event")));
        }
        JsonObject result = status(1, null);
        result.add("point", user.get("point"));
        return result;
    }

    private JsonObject login(String email, String password) {
        JsonObject user = find("users", "email", email);
        if (user == null || !text(user, "password").equals(password)) {
            return status(0, "Wrong email or password");
        }
        return account(user);
    }

    private JsonObject facebookLogin(Map<String, String> p) {
        String fbid = p.get("fbid");
        if (fbid == null || fbid.isEmpty()) {
            return status(0, "No Facebook id");
        }
        JsonObject user = find("users", "fbid", fbid);
        if (user == null) {
            user = newUser(p.get("email"), "", p.get("first_name"), p.get("last_name"), "", p.get("gender"));
            user.addProperty("fbid", fbid);
        }
        return account(user);
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || email.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
            return status(0, "Email and password are required");
        }
        if (find("users", "email", email) != null) {
            return status(0, "This email is already registered");
        }
        return account(newUser(email, p.get("password"), p.get("first_name"), p.get("last_name"), p.get("birth_date"), p.get("sex")));
    }

    private JsonObject newUser(String email, String password, String firstName, String lastName, String birthday, String sex) {
        int userId = 0;
        for (JsonObject user : objects("users")) {
            userId = Math.max(userId, user.get("userId").getAsInt());
        }
        JsonObject user = record("email", email, "password", password, "firstName", firstName, "lastName", lastName,
                "birthday", birthday, "sex", sex, "fbid", "");
        user.addProperty("userId", userId + 1);
        user.addProperty("point", 0);
        state.getAsJsonArray("users").add(user);
        return user;
    }

    private JsonObject account(JsonObject user) {
        return copy(status(1, "Welcome"), user, "userId", "firstName", "lastName", "email", "point");
    }

    private JsonObject profile(String userId) {
        JsonObject user = find("users", "userId", userId);
        if (user == null) {
            return status(0, "Unknown user");
        }
        return copy(new JsonObject(), user, "firstName", "lastName", "email", "birthday", "password", "sex");
    }

    private JsonObject updateProfile(String userId, Map<String, String> p) {
        JsonObject user = find("users", "userId", userId);
        if (user == null) {
            return status(0, "Unknown user");
        }
        String[][] fields = {{"email", "email"}, {"password", "password"}, {"first_name", "firstName"},
                {"last_name", "lastName"}, {"birth_date", "birthday"}, {"sex", "sex"}};
        for (String[] field : fields) {
            if (p.get(field[0]) != null) {
                user.addProperty(field[1], p.get(field[0]));
            }
        }
        return status(1, "Profile updated");
    }

    /**
     * A row of season covers from a stored row with its season ids.
     */
    private JsonObject row(JsonObject stored) {
        JsonArray contents = new JsonArray();
        for (JsonElement seasonId : stored.getAsJsonArray("seasons")) {
            contents.add(cover(find("seasons", "contentSeasonId", seasonId.getAsString())));
        }
        return row(text(stored, "id"), text(stored, "nameTh"), text(stored, "nameEn"), contents);
    }

    private static JsonObject row(String id, String nameTh, String nameEn, JsonArray contents) {
        JsonObject row = record("id", id, "nameTh", nameTh, "nameEn", nameEn);
        row.add("contents", contents);
        return row;
    }

    private static JsonObject cover(JsonObject season) {
        return copy(new JsonObject(), season, "contentSeasonId", "nameTh", "nameEn", "thumbnail", "requiredLogin");
    }

    /**
     * Copies the named fields of from into to, and returns to.
     */
    private static JsonObject copy(JsonObject to, JsonObject from, String... fields) {
        for (String field : fields) {
            to.add(field, from.get(field));
        }
        return to;
    }

    private static JsonObject status(int status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        if (message != null) {
            result.addProperty("message", message);
        }
        return result;
    }

    private static JsonObject record(String... keysAndValues) {
        JsonObject record = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    private List<JsonObject> objects(String name) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray(name)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    /**
     * The first object of the named list whose fields hold the given values, compared as text.
     */
    private JsonObject find(String name, String... keysAndValues) {
        for (JsonObject object : objects(name)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                match &= text(object, keysAndValues[i]).equals(keysAndValues[i + 1]);
            }
            if (match) {
                return object;
            }
        }
        return null;
    }

    /**
     * Adds the record to the named list in place of the first one, if any, that find matches.
     */
    private void replace(String name, JsonObject record, String... keysAndValues) {
        JsonObject old = find(name, keysAndValues);
        if (old != null) {
            state.getAsJsonArray(name).remove(old);
        }
        state.getAsJsonArray(name).add(record);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void parse(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
