// Stand-in for the app's own server, downloads area: the downloadable game versions, as the
// start page and the versions screen read them (/terraria_box/terraria_games, rc + data.game_list
// of DownloadInfo) and as the launcher bean reads them (/box/game/get_versions, GameMsgBean).
// Both come from download_games.json; the files themselves are served from data/files/download/.
package boxserver;

import java.io.IOException;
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
