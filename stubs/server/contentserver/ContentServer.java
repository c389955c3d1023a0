package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server (test code, not part of the app; the README names it): a small
 * working replacement on the JDK's HttpServer that answers every call of com.gartevo.services.net from the
 * JSON files of stubs/server/data, on 127.0.0.1 only. Countries (nodes.json), their section trees
 * (sections.json: under each country a "categories" section holding the categories and a "brands" section
 * holding the brand sources), articles (articles.json, each in one category and one brand), ad settings
 * (ad_settings.json), seed users (users.json) and seed comments (comments.json) are read at start; sign-ups,
 * tokens, comments, subscriptions and bookmarks are then kept in memory while it runs. Images and article
 * pages it names are its own: /images/NAME serves data/images/NAME, /articles/ID a page of the article.
 * "${base}" in the data files stands for the server's own address. The FruitAd ad server stand-in is served
 * under /fruitad/ (FruitAdStandIn). Under /parse/ a plain stand-in for the push service (Parse) takes the
 * app's installation saves, recorded as "requests", and sends no pushes.
 *
 * Calls (under /api/; the token is the query parameter access_token):
 *   GET nodes?app_id                      {"success":1,"data":{"sections":[node..]}}, the countries of the app
 *   GET sections/get?node_id              the same envelope holding every section below the country
 *   GET content?sections&source&from&title&limit[&access_token]
 *        articles newest first. An id of "sections" takes the articles of that section and of the sections
 *        below it, through each article's category or its brand (source 1 regular, 2 brand: both alike).
 *        from=-1 asks for the newest, else those with timestamp <= from; title filters by title text
 *        (any case); limit <= 0 means 20. Each article carries its comment count, its last comment and,
 *        for a token's user, whether that user is subscribed to its comments.
 *   GET ads/settings?app_id               {"ad_settings":{..}}
 *   POST sources/suggest (source, email)  recorded as "suggested_sources"
 *   GET comments?parsed_article_id        {"comments":[comment with "children"..]}, newest thread first
 *   POST comments (JSON app_id, parsed_article_id, text, parent_id) + token: the new comment
 *   POST comments/ID/delete (app_id, disabled) + token: the author or a moderator (email moderator@..)
 *        disables (disabled=1) or enables (disabled=0) it
 *   POST comments/subscribe (parsed_article_id, subscribe=true|false) + token
 *   GET comments/last + token             {"comments":[article..]} the user commented on or subscribed to
 *   GET comments/recommended?sections     {"comments":[article..]} of those sections, latest comment first
 *   GET bookmarks + token; POST bookmarks (parsed_article_id, app_id) + token; DELETE bookmarks/ID + token
 *   POST users (username, email, password)  {"user":{..,"activation_code"},"token":{..}}
 *   POST users/activate (activation_code)   {"status":0}, or 1 for an unknown code
 *   POST auth (email, password)             {"auth":{token}}
 *   POST users/reset_password (email)       {"reset_code":".."}, recorded as "password_resets"
 *   POST social_auth                        refused: no social network stands behind this server
 * Errors answer {"success":0,"error":{"code":C,"message":M}}: 301 missing or bad parameter (422), 302 email
 * already registered (409), 303 account not activated (403), 304 wrong email or password (401), 305 unknown
 * email (404), 306 social sign-in (401), 401 no valid token (401), 403 not allowed (403), 404 no such thing.
 *
 * Use: new ContentServer().start(0) binds a free port (DEFAULT_PORT is the one the app's settings name) and
 * returns the base URL; recorded(kind) lists what it recorded
 * ("requests", "suggested_sources", "password_resets", "ad_events", "ad_beacons"); stop() ends it.
 * main() runs it alone: [port] [data folder].
 */
public class ContentServer {

    public static final int DEFAULT_PORT = 18480;
    static final int PAGE = 20;

    interface Route {
        void handle(Http http) throws IOException;
    }

    static class User {
        long id;
        String username, email, password, avatarUrl, activationCode;
        boolean activated;
    }

    static class Comment {
        String id, parentId, text;
        int articleId;
        long userId, timestamp;
        boolean disabled;
    }

    static class Bookmark {
        int articleId;
        int appId;
        long pinnedTimestamp;
    }

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private String base;
    private final Map<String, List<Map<String, String>>> recorded = new LinkedHashMap<>();

    private JsonArray nodes;
    private final Map<String, JsonObject> sections = new LinkedHashMap<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private JsonObject adSettings;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Set<String> subscriptions = new HashSet<>();
    private final Map<Long, Map<Integer, Bookmark>> bookmarks = new LinkedHashMap<>();
    private long nextUserId = 1;
    private long nextCommentId = 1;
    private FruitAdStandIn fruitAd;

    public ContentServer() {
        this(new File("stubs/server/data"));
    }

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = args.length > 1 ? new ContentServer(new File(args[1])) : new ContentServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT));
    }

    /** Starts on the port (0: a free one) and returns the base URL, e.g. "http://127.0.0.1:18480/". */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        load();
        fruitAd = new FruitAdStandIn(this);
        server.createContext("/api/", exchange -> handle(exchange, this::api));
        server.createContext("/fruitad/", exchange -> handle(exchange, fruitAd::handle));
        server.createContext("/images/", exchange -> handle(exchange, this::image));
        server.createContext("/articles/", exchange -> handle(exchange, this::page));
        server.createContext("/parse/", exchange -> handle(exchange, this::push));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return getBaseUrl();
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return base + "/";
    }

    /** What the server recorded under the kind, oldest first. */
    public synchronized List<Map<String, String>> recorded(String kind) {
        List<Map<String, String>> list = recorded.get(kind);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    synchronized void record(String kind, Map<String, String> entry) {
        List<Map<String, String>> list = recorded.get(kind);
        if (list == null) recorded.put(kind, list = new ArrayList<>());
        list.add(new LinkedHashMap<>(entry));
    }

    /** The entry of a data file ({"about":..,key:..}), with ${base} replaced by this server's address. */
    JsonElement readJson(String name, String key) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject().get(key);
    }

    private void load() throws IOException {
        nodes = readJson("nodes.json", "nodes").getAsJsonArray();
        for (JsonElement e : readJson("sections.json", "sections").getAsJsonArray()) {
            sections.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : readJson("articles.json", "articles").getAsJsonArray()) articles.add(e.getAsJsonObject());
        adSettings = readJson("ad_settings.json", "ad_settings").getAsJsonObject();
        for (JsonElement e : readJson("users.json", "users").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.username = str(o, "username");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.avatarUrl = str(o, "avatar_url");
            u.activated = true;
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : readJson("comments.json", "comments").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = str(o, "id");
            c.parentId = str(o, "parent_id");
            c.articleId = o.get("article_id").getAsInt();
            c.userId = o.get("user_id").getAsLong();
            c.text = str(o, "text");
            c.timestamp = o.get("timestamp").getAsLong();
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, Long.parseLong(c.id) + 1);
        }
    }

    private void handle(HttpExchange exchange, Route route) throws IOException {
        try {
            Http http = new Http(exchange);
            Map<String, String> request = new LinkedHashMap<>();
            request.put("method", http.method);
            request.put("uri", exchange.getRequestURI().toString());
            request.put("body", http.body);
            record("requests", request);
            try {
                synchronized (this) {
                    route.handle(http);
                }
            } catch (Http.Failure f) {
                http.json(f.status, f.body);
            } catch (RuntimeException e) {
                http.json(500, new Http.Failure(500, 500, String.valueOf(e)).body);
            }
        } finally {
            exchange.close();
        }
    }

    private void api(Http h) throws IOException {
        String[] p = h.path.split("/");
        String call = h.method + " " + h.path;
        if (call.equals("GET nodes")) envelope(h, "sections", nodes(h.required("app_id")));
        else if (call.equals("GET sections/get")) envelope(h, "sections", sections(h.required("node_id")));
        else if (call.equals("GET content")) envelope(h, "content", content(h));
        else if (call.equals("GET ads/settings")) adSettings(h);
        else if (call.equals("POST sources/suggest")) suggest(h);
        else if (call.equals("GET comments")) articleComments(h);
        else if (call.equals("POST comments")) sendComment(h);
        else if (call.equals("POST comments/subscribe")) subscribe(h);
        else if (call.equals("GET comments/last")) lastComments(h);
        else if (call.equals("GET comments/recommended")) recommended(h);
        else if (h.method.equals("POST") && p.length == 3 && p[0].equals("comments") && p[2].equals("delete")) deleteComment(h, p[1]);
        else if (call.equals("GET bookmarks")) bookmarks(h);
        else if (call.equals("POST bookmarks")) addBookmark(h);
        else if (h.method.equals("DELETE") && p.length == 2 && p[0].equals("bookmarks")) removeBookmark(h, p[1]);
        else if (call.equals("POST users")) signUp(h);
        else if (call.equals("POST users/activate")) activate(h);
        else if (call.equals("POST users/reset_password")) resetPassword(h);
        else if (call.equals("POST auth")) signIn(h);
        else if (call.equals("POST social_auth")) throw new Http.Failure(401, 306, "Social sign-in is not available on this server");
        else throw new Http.Failure(404, 404, "No such call: " + call);
    }

    // ---- countries, sections, articles

    private JsonArray nodes(String appId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : nodes) {
            if (appId.equals(str(e.getAsJsonObject(), "app_id"))) list.add(e);
        }
        return list;
    }

    private JsonArray sections(String nodeId) {
        if (!isNode(nodeId)) throw new Http.Failure(404, 404, "No such country: " + nodeId);
        JsonArray list = new JsonArray();
        for (JsonObject section : sections.values()) {
            if (within(str(section, "parent_id"), Collections.singleton(nodeId))) list.add(section);
        }
        return list;
    }

    private boolean isNode(String id) {
        for (JsonElement e : nodes) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return true;
        }
        return false;
    }

    /** Whether the section is one of the wanted ids or lies below one of them. */
    private boolean within(String sectionId, Set<String> wanted) {
        for (String id = sectionId; id != null; ) {
            if (wanted.contains(id)) return true;
            JsonObject section = sections.get(id);
            id = section == null ? null : str(section, "parent_id");
        }
        return false;
    }

    /** The article is in one of the sections through its category or its brand. */
    private boolean inSections(JsonObject article, Set<String> wanted) {
        return within(str(article, "section"), wanted) || within(str(article, "brand"), wanted);
    }

    private JsonArray content(Http h) {
        Set<String> wanted = new HashSet<>(Arrays.asList(h.required("sections").split(",")));
        long from = h.number("from", -1);
        String title = h.param("title");
        int limit = (int) h.number("limit", PAGE);
        Long user = userOf(h.param("access_token"), false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            if (!inSections(a, wanted)) continue;
            if (from >= 0 && a.get("timestamp").getAsLong() > from) continue;
            if (title != null && !lower(str(a, "title")).contains(lower(title))) continue;
            found.add(a);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong());
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject a : found.subList(0, Math.min(found.size(), limit > 0 ? limit : PAGE))) {
            list.add(articleJson(a, user));
        }
        return list;
    }

    private JsonObject article(String id) {
        for (JsonObject a : articles) {
            if (str(a, "id").equals(id)) return a;
        }
        throw new Http.Failure(404, 404, "No such article: " + id);
    }

    private JsonObject articleJson(JsonObject a, Long user) {
        int id = a.get("id").getAsInt();
        JsonObject brand = sections.get(str(a, "brand"));
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", str(a, "title"));
        json.addProperty("description_text", str(a, "description_text"));
        json.addProperty("body", str(a, "body"));
        json.addProperty("url", base + "/articles/" + id);
        json.addProperty("main_img_url", str(a, "main_img_url"));
        JsonObject imageData = new JsonObject();
        if (a.has("faces")) imageData.add("faces", a.get("faces"));
        if (a.has("faces_area")) imageData.add("faces_area", a.get("faces_area"));
        json.add("main_img_data", imageData);
        json.addProperty("timestamp", a.get("timestamp").getAsLong());
        json.addProperty("category", str(sections.get(str(a, "section")), "title"));
        json.addProperty("section", str(a, "section"));
        JsonArray tags = a.has("tags") ? a.getAsJsonArray("tags").deepCopy() : new JsonArray();
        tags.add(str(brand, "title"));
        json.add("tags", tags);
        int count = 0;
        for (Comment c : comments) {
            if (c.articleId == id && !c.disabled) count++;
        }
        json.addProperty("comments_count", count);
        json.addProperty("subscribed", user != null && subscriptions.contains(user + ":" + id));
        Comment last = lastComment(id);
        if (last != null) json.add("last_comment", commentJson(last, false));
        return json;
    }

    private void adSettings(Http h) throws IOException {
        JsonElement settings = adSettings.get(h.required("app_id"));
        if (settings == null) throw new Http.Failure(404, 404, "No ad settings for app " + h.param("app_id"));
        JsonObject json = new JsonObject();
        json.add("ad_settings", settings);
        h.json(200, json);
    }

    private void suggest(Http h) throws IOException {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("source", h.required("source"));
        entry.put("email", h.param("email"));
        record("suggested_sources", entry);
        ok(h);
    }

    private void image(Http h) throws IOException {
        File file = new File(new File(dataDir, "images"), h.path);
        if (h.path.contains("/") || h.path.contains("..") || !file.isFile()) throw new Http.Failure(404, 404, "No such image");
        h.send(200, h.path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void page(Http h) throws IOException {
        JsonObject a = article(h.path);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h1>"
                + str(a, "title") + "</h1><img src=\"" + str(a, "main_img_url") + "\">" + str(a, "body") + "</body></html>";
        h.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- comments

    private Comment lastComment(int articleId) {
        Comment last = null;
        for (Comment c : comments) {
            if (c.articleId == articleId && !c.disabled && (last == null || c.timestamp >= last.timestamp)) last = c;
        }
        return last;
    }

    private JsonObject commentJson(Comment c, boolean withChildren) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("text", c.text);
        json.addProperty("updated_by", String.valueOf(c.userId));
        json.addProperty("timestamp", c.timestamp);
        json.addProperty("article_id", String.valueOf(c.articleId));
        json.addProperty("disabled", c.disabled);
        JsonObject byId = new JsonObject();
        byId.add(String.valueOf(c.userId), userJson(users.get(c.userId)));
        JsonObject rel = new JsonObject();
        rel.add("user", byId);
        json.add("rel", rel);
        if (withChildren) {
            JsonArray children = new JsonArray();
            for (Comment child : comments) {
                if (c.id.equals(child.parentId)) children.add(commentJson(child, true));
            }
            json.add("children", children);
        }
        return json;
    }

    private void articleComments(Http h) throws IOException {
        int id = article(h.required("parsed_article_id")).get("id").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.articleId == id && c.parentId == null) list.add(commentJson(c, true));
        }
        JsonObject json = new JsonObject();
        json.add("comments", list);
        h.json(200, json);
    }

    private void sendComment(Http h) throws IOException {
        long user = userOf(h.param("access_token"), true);
        JsonObject body;
        try {
            body = JsonParser.parseString(h.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Http.Failure(422, 301, "The body is not a JSON object");
        }
        Comment c = new Comment();
        c.articleId = article(str(body, "parsed_article_id")).get("id").getAsInt();
        c.text = str(body, "text");
        if (c.text == null || c.text.trim().isEmpty()) throw new Http.Failure(422, 301, "Missing text");
        c.parentId = str(body, "parent_id");
        if (c.parentId != null && comment(c.parentId).articleId != c.articleId) {
            throw new Http.Failure(422, 301, "The parent comment is on another article");
        }
        c.id = String.valueOf(nextCommentId++);
        c.userId = user;
        c.timestamp = System.currentTimeMillis() / 1000;
        comments.add(c);
        h.json(200, commentJson(c, true));
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) return c;
        }
        throw new Http.Failure(404, 404, "No such comment: " + id);
    }

    private void deleteComment(Http h, String id) throws IOException {
        User user = users.get(userOf(h.param("access_token"), true));
        Comment c = comment(id);
        if (c.userId != user.id && !lower(user.email).startsWith("moderator@")) {
            throw new Http.Failure(403, 403, "Only the author or a moderator may delete a comment");
        }
        c.disabled = !"0".equals(h.param("disabled"));
        ok(h);
    }

    private void subscribe(Http h) throws IOException {
        long user = userOf(h.param("access_token"), true);
        String key = user + ":" + article(h.required("parsed_article_id")).get("id").getAsInt();
        if (Boolean.parseBoolean(h.required("subscribe"))) subscriptions.add(key);
        else subscriptions.remove(key);
        ok(h);
    }

    private void lastComments(Http h) throws IOException {
        final long user = userOf(h.param("access_token"), true);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            int id = a.get("id").getAsInt();
            boolean commented = false;
            for (Comment c : comments) commented |= c.articleId == id && c.userId == user;
            if ((commented || subscriptions.contains(user + ":" + id)) && lastComment(id) != null) found.add(a);
        }
        commentedArticles(h, found, user);
    }

    private void recommended(Http h) throws IOException {
        String ids = h.param("sections");
        Set<String> wanted = ids == null ? null : new HashSet<>(Arrays.asList(ids.split(",")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            if (lastComment(a.get("id").getAsInt()) == null) continue;
            if (wanted == null || inSections(a, wanted)) found.add(a);
        }
        commentedArticles(h, found, userOf(h.param("access_token"), false));
    }

    /** Answers {"comments":[article..]}, the latest commented first. */
    private void commentedArticles(Http h, List<JsonObject> found, Long user) throws IOException {
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(lastComment(b.get("id").getAsInt()).timestamp, lastComment(a.get("id").getAsInt()).timestamp);
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject a : found.subList(0, Math.min(found.size(), PAGE))) list.add(articleJson(a, user));
        JsonObject json = new JsonObject();
        json.add("comments", list);
        h.json(200, json);
    }

    // ---- bookmarks

    private Map<Integer, Bookmark> bookmarksOf(long user) {
        Map<Integer, Bookmark> map = bookmarks.get(user);
        if (map == null) bookmarks.put(user, map = new LinkedHashMap<>());
        return map;
    }

    private JsonObject bookmarkJson(long user, Bookmark b) {
        JsonObject article = articleJson(article(String.valueOf(b.articleId)), user);
        JsonObject json = new JsonObject();
        json.addProperty("parsed_article_id", String.valueOf(b.articleId));
        json.addProperty("user_id", user);
        json.addProperty("app_id", b.appId);
        json.addProperty("pinned_timestamp", b.pinnedTimestamp);
        json.addProperty("subscribe_comments", subscriptions.contains(user + ":" + b.articleId));
        JsonObject byId = new JsonObject();
        byId.add(String.valueOf(b.articleId), article);
        JsonObject rel = new JsonObject();
        rel.add("user", userJson(users.get(user)));
        rel.add("article", byId);
        json.add("rel", rel);
        json.add("article", article);
        return json;
    }

    private void bookmarks(Http h) throws IOException {
        long user = userOf(h.param("access_token"), true);
        List<Bookmark> list = new ArrayList<>(bookmarksOf(user).values());
        Collections.sort(list, new Comparator<Bookmark>() {
            @Override
            public int compare(Bookmark a, Bookmark b) {
                return Long.compare(b.pinnedTimestamp, a.pinnedTimestamp);
            }
        });
        JsonArray array = new JsonArray();
        for (Bookmark b : list) array.add(bookmarkJson(user, b));
        JsonObject json = new JsonObject();
        json.add("user_parsed_article_bookmarks", array);
        h.json(200, json);
    }

    private void addBookmark(Http h) throws IOException {
        long user = userOf(h.param("access_token"), true);
        int id = article(h.required("parsed_article_id")).get("id").getAsInt();
        Bookmark b = bookmarksOf(user).get(id);
        if (b == null) {
            b = new Bookmark();
            b.articleId = id;
            b.appId = (int) h.number("app_id", 1);
            b.pinnedTimestamp = System.currentTimeMillis() / 1000;
            bookmarksOf(user).put(id, b);
        }
        JsonObject json = new JsonObject();
        json.add("user_parsed_article_bookmarks", bookmarkJson(user, b));
        h.json(200, json);
    }

    private void removeBookmark(Http h, String articleId) throws IOException {
        long user = userOf(h.param("access_token"), true);
        bookmarksOf(user).remove(article(articleId).get("id").getAsInt());
        ok(h);
    }

    // ---- users

    /** The user of a token; an unknown token, or one of a user not activated, is none. */
    private Long userOf(String token, boolean required) {
        Long id = token == null ? null : tokens.get(token);
        if (id != null && users.get(id).activated) return id;
        if (required) throw new Http.Failure(401, 401, "No valid access token");
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private JsonObject userJson(User u) {
        JsonObject json = new JsonObject();
        json.addProperty("id", u.id);
        json.addProperty("username", u.username);
        json.addProperty("avatar_url", u.avatarUrl);
        json.addProperty("email", u.email);
        return json;
    }

    private JsonObject token(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token);
        json.addProperty("owner_id", u.id);
        json.addProperty("expires", format.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        json.addProperty("owner_type", false);
        return json;
    }

    private void signUp(Http h) throws IOException {
        User u = new User();
        u.username = h.required("username");
        u.email = h.required("email");
        u.password = h.required("password");
        if (!u.email.contains("@")) throw new Http.Failure(422, 301, "Not an email address: " + u.email);
        if (userByEmail(u.email) != null) throw new Http.Failure(409, 302, "User already registered");
        u.id = nextUserId++;
        u.avatarUrl = base + "/images/avatar.png";
        u.activationCode = UUID.randomUUID().toString().substring(0, 8);
        users.put(u.id, u);
        JsonObject user = userJson(u);
        user.addProperty("activation_code", u.activationCode);
        JsonObject json = new JsonObject();
        json.add("user", user);
        json.add("token", token(u));
        h.json(200, json);
    }

    private void activate(Http h) throws IOException {
        String code = h.required("activation_code");
        int status = 1;
        for (User u : users.values()) {
            if (!u.activated && code.equals(u.activationCode)) {
                u.activated = true;
                status = 0;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        h.json(200, json);
    }

    private void signIn(Http h) throws IOException {
        User u = userByEmail(h.required("email"));
        if (u == null || !u.password.equals(h.required("password"))) throw new Http.Failure(401, 304, "Wrong email or password");
        if (!u.activated) throw new Http.Failure(403, 303, "The account is not activated");
        JsonObject json = new JsonObject();
        json.add("auth", token(u));
        h.json(200, json);
    }

    private void resetPassword(Http h) throws IOException {
        User u = userByEmail(h.required("email"));
        if (u == null) throw new Http.Failure(404, 305, "Unknown email");
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("email", u.email);
        entry.put("reset_code", UUID.randomUUID().toString().substring(0, 8));
        record("password_resets", entry);
        JsonObject json = new JsonObject();
        json.addProperty("reset_code", entry.get("reset_code"));
        h.json(200, json);
    }

    // ---- push

    /** Parse's push server, a plain stand-in: it takes each installation save and sends no pushes. */
    private void push(Http h) throws IOException {
        // Reads neither the body nor the X-Parse-Application-Id header that a Parse server checks;
        // any POST is answered as a new object.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject json = new JsonObject();
        if (h.method.equals("POST")) json.addProperty("objectId", UUID.randomUUID().toString().substring(0, 10));
        json.addProperty(h.method.equals("POST") ? "createdAt" : "updatedAt", format.format(new Date()));
        h.json(h.method.equals("POST") ? 201 : 200, json);
    }

    // ---- helpers

    private static void envelope(Http h, String key, JsonElement value) throws IOException {
        JsonObject data = new JsonObject();
        data.add(key, value);
        JsonObject json = new JsonObject();
        json.addProperty("success", 1);
        json.add("data", data);
        h.json(200, json);
    }

    private static void ok(Http h) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("success", 1);
        h.json(200, json);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
