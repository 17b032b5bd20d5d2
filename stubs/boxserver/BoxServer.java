// Stand-in for the app's own server (the "/box/..." API that ApiClient posts to): a small HTTP
// server on 127.0.0.1 that answers from the JSON files in its data directory and from the request
// (caller fields, filters, issued tokens), so no run of the app leaves this machine.
package boxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoxServer {

    /** rc the app reads as "token expired or unknown, log in again". */
    static final int RC_TOKEN_INVALID = 10001;
    static final int RC_BAD_REQUEST = 10002;

    interface Handler {
        Map<String, Object> handle(Req req) throws IOException;
    }

    /** One API call: its path, its JSON body (query parameters merged in) and its headers. */
    static final class Req {
        final String path;
        final Map<String, Object> body;
        final Map<String, List<String>> headers;

        Req(String path, Map<String, Object> body, Map<String, List<String>> headers) {
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        /** Value at a dotted path in the body, e.g. "caller.pkgName"; null when absent. */
        Object get(String dotted) {
            Object cur = body;
            for (String key : dotted.split("\\.")) {
                if (!(cur instanceof Map)) {
                    return null;
                }
                cur = ((Map<?, ?>) cur).get(key);
            }
            return cur;
        }

        String str(String dotted) {
            Object v = get(dotted);
            return v == null ? null : String.valueOf(v);
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    static final class Session {
        final String account;
        final long expiresAt;

        Session(String account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final File dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> received = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private BoxServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "boxserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);

        routes.put("/box/app/get_config", this::getConfig);
        routes.put("/box/app/get_system_time", this::getSystemTime);
        routes.put("/box/account/login", this::login);
        routes.put("/box/account/token_verificate", this::verifyToken);
        routes.put("/box/account/logout", this::logout);
        routes.put("/box/plugin/get_list", this::getPluginList);
        routes.put("/box/material_tab", this::getMaterialTabs);
        routes.put("/box/incentive/get_tasks_list", this::getIncentiveTasks);
        BillingRoutes.register(this);
        AccountRoutes.register(this);
        SignInRoutes.register(this);
        AdRoutes.register(this);
        DownloadRoutes.register(this);
        ContentRoutes.register(this);
    }

    /** Adds a raw handler for a path prefix (files served by an area). */
    void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    File dataDir() {
        return dataDir;
    }

    /** Adds a path; the area files (XxxRoutes.register) use it. */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data dir from "boxserver.data". */
    public static BoxServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("boxserver.data", "stubs/boxserver/data")));
    }

    public static BoxServer start(int port, File dataDir) throws IOException {
        BoxServer server = new BoxServer(port, dataDir);
        server.http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Bodies of the requests received on a path, oldest first (device/caller included). */
    public List<Map<String, Object>> received(String path) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (received) {
            for (Map<String, Object> r : received) {
                if (path.equals(r.get("path"))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        final BoxServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("BoxServer at " + server.getBaseUrl() + ", data " + server.dataDir.getAbsolutePath());
    }

    // ---- handlers ----

    /** data from config.json, with {base}, {pkgName} and {lang} filled from this server and the caller. */
    private Map<String, Object> getConfig(Req req) throws IOException {
        return ok(fill(readJson("config.json"), req));
    }

    private Map<String, Object> getSystemTime(Req req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("currentTime", System.currentTimeMillis());
        return ok(data);
    }

    /**
     * Signs in the device account: accountInfo.{account, accountName, supplier} (or top-level
     * account/authAccount). Issues a token and answers data.{token, userInfo}.
     */
    private Map<String, Object> login(Req req) throws IOException {
        String account = firstNonEmpty(req.str("accountInfo.account"), req.str("account"), req.str("authAccount"));
        if (account == null) {
            return fail(RC_BAD_REQUEST, "account required");
        }
        Map<String, Object> accounts = asMap(readJson("accounts.json"));
        Map<String, Object> user = user(account, firstNonEmpty(req.str("accountInfo.accountName"), req.str("accountName")), accounts);
        long ttl = ((Number) accounts.get("tokenTtlSeconds")).longValue() * 1000L;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, System.currentTimeMillis() + ttl));

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("userInfo", user);
        return ok(data);
    }

    private Map<String, Object> verifyToken(Req req) {
        Session session = session(req);
        if (session == null) {
            return fail(RC_TOKEN_INVALID, "Your login has expired, please log in again");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accountName", users.get(session.account).get("accountName"));
        data.put("expiresAt", session.expiresAt);
        return ok(data);
    }

    private Map<String, Object> logout(Req req) {
        String token = tokenOf(req);
        if (token == null || sessions.remove(token) == null) {
            return fail(RC_TOKEN_INVALID, "not logged in");
        }
        return ok(new LinkedHashMap<String, Object>());
    }

    /** data.pluginList: entries of plugins.json meant for this caller (see visible). */
    private Map<String, Object> getPluginList(Req req) throws IOException {
        Map<String, Object> file = asMap(fill(readJson("plugins.json"), req));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pluginList", visible(asList(file.get("pluginList")), req));
        return ok(data);
    }

    /** data.materialTab: the tabs of material_tab.json; an optional "type" in the request keeps one type. */
    private Map<String, Object> getMaterialTabs(Req req) throws IOException {
        Map<String, Object> file = asMap(fill(readJson("material_tab.json"), req));
        List<Object> tabs = visible(asList(file.get("materialTab")), req);
        String type = req.str("type");
        if (type != null) {
            for (Iterator<Object> it = tabs.iterator(); it.hasNext(); ) {
                if (!type.equals(String.valueOf(asMap(it.next()).get("type")))) {
                    it.remove();
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("materialTab", tabs);
        return ok(data);
    }

    /** data.{showMsg, appTaskList, VideoTaskList} from incentive_tasks.json, filtered for the caller. */
    private Map<String, Object> getIncentiveTasks(Req req) throws IOException {
        Map<String, Object> data = asMap(fill(readJson("incentive_tasks.json"), req));
        data.put("appTaskList", visible(asList(data.get("appTaskList")), req));
        data.put("VideoTaskList", visible(asList(data.get("VideoTaskList")), req));
        return ok(data);
    }

    // ---- tokens and users ----

    /** The token a request carries: header "token" or "Authorization: Bearer", else body token / caller.token / accountInfo.token. */
    static String tokenOf(Req req) {
        String auth = req.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            auth = auth.substring(7);
        }
        return firstNonEmpty(req.header("token"), auth, req.str("token"), req.str("caller.token"), req.str("accountInfo.token"));
    }

    /** The live session of the request's token; an expired one is forgotten. */
    Session session(Req req) {
        String token = tokenOf(req);
        Session session = token == null ? null : sessions.get(token);
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            session = null;
        }
        return session;
    }

    /** Known user from accounts.json, or a new one (level 1, no coins) on first sign-in. */
    Map<String, Object> user(String account, String nameHint, Map<String, Object> accounts) {
        Map<String, Object> user = users.get(account);
        if (user != null) {
            return user;
        }
        for (Object o : asList(accounts.get("users"))) {
            if (account.equals(asMap(o).get("account"))) {
                user = asMap(o);
            }
        }
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("account", account);
            user.put("userId", 1000L + users.size());
            user.put("accountName", nameHint != null ? nameHint : account.split("@")[0]);
            user.put("coins", 0L);
            user.put("lv", 1L);
        }
        users.putIfAbsent(account, user);
        return users.get(account);
    }

    // ---- data helpers ----

    Object readJson(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return Json.parse(new String(bytes, StandardCharsets.UTF_8));
    }

    /** Replaces {base}, {pkgName} and {lang} in every string of a freshly read tree. */
    Object fill(Object node, Req req) {
        if (node instanceof String) {
            String pkg = req.str("caller.pkgName");
            String lang = req.str("device.language");
            return ((String) node).replace("{base}", getBaseUrl())
                    .replace("{pkgName}", pkg == null ? "" : pkg)
                    .replace("{lang}", lang == null ? "en" : lang);
        }
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : asMap(node).entrySet()) {
                e.setValue(fill(e.getValue(), req));
            }
        } else if (node instanceof List) {
            List<Object> list = asList(node);
            for (int k = 0; k < list.size(); k++) {
                list.set(k, fill(list.get(k), req));
            }
        }
        return node;
    }

    /**
     * Drops the entries whose "when" ({"caller.pkgName": [...], "device.language": [...]}) does not
     * match the request; a field the request does not carry does not exclude. "when" is not sent.
     */
    static List<Object> visible(List<Object> entries, Req req) {
        List<Object> out = new ArrayList<>();
        for (Object o : entries) {
            Map<String, Object> entry = asMap(o);
            Map<String, Object> when = asMap(entry.remove("when"));
            boolean match = true;
            for (Map.Entry<String, Object> cond : when.entrySet()) {
                String actual = req.str(cond.getKey());
                if (actual != null && !asList(cond.getValue()).contains(actual)) {
                    match = false;
                }
            }
            if (match) {
                out.add(entry);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rc", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(int rc, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rc", rc);
        answer.put("msg", msg);
        return answer;
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pages/")) {
                serveFile(ex, new File(dataDir, "pages"), path.substring(7), "text/html; charset=utf-8");
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, new File(dataDir, "files"), path.substring(7), "application/octet-stream");
                return;
            }
            Req req = new Req(path, readBody(ex), ex.getRequestHeaders());
            Map<String, Object> record = new LinkedHashMap<>(req.body);
            record.put("path", path);
            received.add(record);

            Handler handler = routes.get(path);
            Map<String, Object> answer = handler == null ? fail(404, "no such path: " + path) : handler.handle(req);
            send(ex, handler == null ? 404 : 200, "application/json; charset=utf-8",
                    Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8",
                    Json.write(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON object body (empty if none or not an object) plus the query parameters. */
    private static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                body = asMap(Json.parse(text));
            } catch (IllegalArgumentException ignored) {
                // not JSON: treated as an empty body
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!body.containsKey(key)) {
                    body.put(key, value);
                }
            }
        }
        return body;
    }

    private static void serveFile(HttpExchange ex, File dir, String name, String type) throws IOException {
        File file = new File(dir, name);
        if (name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
