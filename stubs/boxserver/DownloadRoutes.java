// Stand-in for the app's own server, downloads area: the downloadable game versions, as the
// start page and the versions screen read them (/terraria_box/terraria_games, rc + data.game_list
// of DownloadInfo) and as the launcher bean reads them (/box/game/get_versions, GameMsgBean).
// Both come from download_games.json; the files themselves are served from data/files/download/
// under /download/, with byte ranges, so an interrupted download continues where it stopped.
package boxserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register(final BoxServer server) {
        server.route("/terraria_box/terraria_games", req -> terrariaGames(server, req));
        server.route("/box/game/get_versions", req -> gameVersions(server, req));
        serveWithRanges(server, "/download/", "files/download");
    }

    /**
     * Serves the files of dataDir/folder under prefix. A "Range: bytes=a-" or "bytes=a-b" request
     * gets 206 with those bytes and Content-Range; no Range gets the whole file (200).
     */
    private static void serveWithRanges(BoxServer server, String prefix, String folder) {
        File dir = new File(server.dataDir(), folder);
        server.context(prefix, ex -> sendRange(ex, dir, ex.getRequestURI().getPath().substring(prefix.length())));
    }

    private static void sendRange(HttpExchange ex, File dir, String name) throws IOException {
        try {
            File file = new File(dir, name);
            if (name.contains("..") || !file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            int from = 0;
            int to = bytes.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
            if (partial) {
                String[] ends = range.substring(6).split("-", -1);
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(ends[1]));
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, to - from + 1);
            }
        } finally {
            ex.close();
        }
    }

    /** The games meant for the caller (see BoxServer.visible), {base} filled in, newest version first. */
    private static List<Map<String, Object>> games(BoxServer server, BoxServer.Req req) throws IOException {
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("download_games.json"), req));
        List<Map<String, Object>> games = new ArrayList<>();
        for (Object o : BoxServer.visible(BoxServer.asList(file.get("games")), req)) {
            games.add(BoxServer.asMap(o));
        }
        games.sort((a, b) -> Long.compare(number(b.get("ver_code")), number(a.get("ver_code"))));
        return games;
    }

    /**
     * data.game_list: one DownloadInfo.DataBean.GameListBean per game (gameId, name, en_title,
     * icon, url, packgeName, version, is_compare, fileType, fileSuffix, size, sizeBytes). An
     * optional "packgeName" in the request keeps that package's games only.
     */
    private static Map<String, Object> terrariaGames(BoxServer server, BoxServer.Req req) throws IOException {
        String pkg = req.str("packgeName");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> game : games(server, req)) {
            if (pkg != null && !pkg.equals(game.get("packgeName"))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>(game);
            item.remove("ver_code");
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_list", list);
        return BoxServer.ok(data);
    }

    /**
     * data.{showMsg, vidoeCourse, game_list}: the GameMsgBean shape, each game as {t_id, title,
     * icon, packgeName, url, version, ver_code, size, size_bytes}.
     */
    private static Map<String, Object> gameVersions(BoxServer server, BoxServer.Req req) throws IOException {
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("download_games.json"), req));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> game : games(server, req)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("t_id", game.get("gameId"));
            item.put("title", game.get("name"));
            item.put("icon", game.get("icon"));
            item.put("packgeName", game.get("packgeName"));
            item.put("url", game.get("url"));
            item.put("version", game.get("version"));
            item.put("ver_code", game.get("ver_code"));
            item.put("size", game.get("size"));
            item.put("size_bytes", game.get("sizeBytes"));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("showMsg", file.get("showMsg"));
        data.put("vidoeCourse", file.get("vidoeCourse"));
        data.put("game_list", list);
        return BoxServer.ok(data);
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
