// Stand-in for the app's own server, content area: the material and archive lists and details
// (/terraria_box/material_list, /terraria_box/material_detail), the article and video lists and
// articles (/terraria_box/raider_list, /terraria_box/article_detail) and the clip list with likes
// and plays (/box/video/get_list, /box/video/like, /box/video/play). Answers are computed from the
// request and the content_*.json data files; pages are numbered, next pages are paths.
package boxserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ContentRoutes {

    /** Views of each article, plays of each clip, and who liked each clip (account, token or device). */
    private final Map<Long, AtomicLong> articleViews = new ConcurrentHashMap<>();
    private final Map<Long, AtomicLong> clipPlays = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> clipLikes = new ConcurrentHashMap<>();
    private final BoxServer server;

    private ContentRoutes(BoxServer server) {
        this.server = server;
    }

    static void register(BoxServer server) {
        ContentRoutes routes = new ContentRoutes(server);
        server.route("/terraria_box/material_list", routes::materialList);
        server.route("/terraria_box/material_detail", routes::materialDetail);
        server.route("/terraria_box/raider_list", routes::raiderList);
        server.route("/terraria_box/article_detail", routes::articleDetail);
        server.route("/box/video/get_list", routes::videoList);
        server.route("/box/video/like", routes::videoLike);
        server.route("/box/video/play", routes::videoPlay);
    }

    /**
     * fm_type "material" or "archive", page (1 when absent): data.{material_list, next_page_url};
     * next_page_url is "" on the last page.
     */
    private Map<String, Object> materialList(BoxServer.Req req) throws IOException {
        String type = req.str("fm_type");
        if (!"material".equals(type) && !"archive".equals(type)) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "fm_type must be material or archive");
        }
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("content_resources.json"), req));
        List<Object> rows = new ArrayList<>();
        for (Object o : BoxServer.asList(file.get("resources"))) {
            Map<String, Object> resource = BoxServer.asMap(o);
            if (type.equals(resource.get("type"))) {
                rows.add(listRow(resource));
            }
        }
        int page = page(req);
        List<Object> shown = page(rows, page, size(file));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("next_page_url", page * size(file) < rows.size() ? "/terraria_box/material_list?page=" + (page + 1) : "");
        data.put("material_list", shown);
        return BoxServer.ok(data);
    }

    private static Map<String, Object> listRow(Map<String, Object> resource) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"fm_id", "title", "en_title", "image", "size", "size_bytes", "download_url",
                "author", "game_code", "is_compare"}) {
            row.put(key, resource.get(key));
        }
        row.put("download_count", resource.get("download_count") + " downloads");
        return row;
    }

    /** fm_id: data.{terraria_detail, share_data} of that resource. */
    private Map<String, Object> materialDetail(BoxServer.Req req) throws IOException {
        long id = number(req.get("fm_id"));
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("content_resources.json"), req));
        for (Object o : BoxServer.asList(file.get("resources"))) {
            Map<String, Object> resource = BoxServer.asMap(o);
            if (number(resource.get("fm_id")) == id) {
                Map<String, Object> detail = new LinkedHashMap<>(resource);
                detail.remove("fm_id");
                detail.remove("type");
                detail.put("icon_url", resource.get("image"));
                Map<String, Object> share = new LinkedHashMap<>();
                share.put("desc", resource.get("title") + ": " + resource.get("description"));
                share.put("url", String.valueOf(file.get("shareUrl")).replace("{id}", String.valueOf(id)));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("terraria_detail", detail);
                data.put("share_data", share);
                return BoxServer.ok(data);
            }
        }
        return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "no resource " + id);
    }

    /**
     * list_type "video" or "article", show_type "new" (latest first) or "hot" (most viewed first),
     * page: data.{raider_list, next_page_url}. The next page's path carries all three.
     */
    private Map<String, Object> raiderList(BoxServer.Req req) throws IOException {
        final String listType = req.str("list_type");
        final String showType = req.str("show_type");
        if (!"video".equals(listType) && !"article".equals(listType) || !"new".equals(showType) && !"hot".equals(showType)) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "list_type video|article and show_type new|hot required");
        }
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("content_raiders.json"), req));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : BoxServer.asList(file.get("raiders"))) {
            Map<String, Object> raider = BoxServer.asMap(o);
            if (listType.equals(raider.get("type"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"match_id", "subject", "image", "video_url"}) {
                    if (raider.containsKey(key)) {
                        row.put(key, raider.get(key));
                    }
                }
                row.put("browse_count", views(raider));
                row.put("time", raider.get("time"));
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if ("hot".equals(showType)) {
                    return Long.compare(number(b.get("browse_count")), number(a.get("browse_count")));
                }
                return String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time")));
            }
        });
        int page = page(req);
        List<Object> shown = page(new ArrayList<Object>(rows), page, size(file));
        for (Object row : shown) {
            BoxServer.asMap(row).remove("time");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("next_page_url", page * size(file) < rows.size()
                ? "/terraria_box/raider_list?list_type=" + listType + "&show_type=" + showType + "&page=" + (page + 1) : "");
        data.put("raider_list", shown);
        return BoxServer.ok(data);
    }

    /** topic_id: data.{topic_id, subject, content, browse_count}; each read counts one view. */
    private Map<String, Object> articleDetail(BoxServer.Req req) throws IOException {
        long id = number(req.get("topic_id"));
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("content_raiders.json"), req));
        for (Object o : BoxServer.asList(file.get("raiders"))) {
            Map<String, Object> raider = BoxServer.asMap(o);
            if ("article".equals(raider.get("type")) && number(raider.get("match_id")) == id) {
                counter(articleViews, id).incrementAndGet();
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("topic_id", id);
                data.put("subject", raider.get("subject"));
                data.put("content", raider.get("content"));
                data.put("browse_count", views(raider));
                return BoxServer.ok(data);
            }
        }
        return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "no article " + id);
    }

    /** page: data.{videoList, nextPageUrl}; isLike tells whether this caller liked the clip. */
    private Map<String, Object> videoList(BoxServer.Req req) throws IOException {
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("content_videos.json"), req));
        List<Object> all = BoxServer.asList(file.get("videos"));
        String who = who(req);
        List<Object> rows = new ArrayList<>();
        for (Object o : page(all, page(req), size(file))) {
            Map<String, Object> clip = new LinkedHashMap<>(BoxServer.asMap(o));
            long id = number(clip.get("videoId"));
            Set<String> likes = likes(id);
            clip.put("likeCount", String.valueOf(number(clip.get("likeCount")) + likes.size()));
            clip.put("playCount", String.valueOf(number(clip.get("playCount")) + counter(clipPlays, id).get()));
            clip.put("isLike", who != null && likes.contains(who));
            rows.add(clip);
        }
        int page = page(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nextPageUrl", page * size(file) < all.size() ? "/box/video/get_list?page=" + (page + 1) : "");
        data.put("videoList", rows);
        return BoxServer.ok(data);
    }

    /** videoId: records this caller's like (once) and answers data.{likeCount, isLike}. */
    private Map<String, Object> videoLike(BoxServer.Req req) throws IOException {
        Map<String, Object> clip = clip(req);
        String who = who(req);
        if (clip == null || who == null) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, clip == null ? "no such video" : "caller unknown");
        }
        Set<String> likes = likes(number(clip.get("videoId")));
        likes.add(who);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("likeCount", String.valueOf(number(clip.get("likeCount")) + likes.size()));
        data.put("isLike", true);
        return BoxServer.ok(data);
    }

    /** videoId: counts one play and answers data.playCount. */
    private Map<String, Object> videoPlay(BoxServer.Req req) throws IOException {
        Map<String, Object> clip = clip(req);
        if (clip == null) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "no such video");
        }
        long plays = counter(clipPlays, number(clip.get("videoId"))).incrementAndGet();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("playCount", String.valueOf(number(clip.get("playCount")) + plays));
        return BoxServer.ok(data);
    }

    private Map<String, Object> clip(BoxServer.Req req) throws IOException {
        long id = number(req.get("videoId"));
        for (Object o : BoxServer.asList(BoxServer.asMap(server.readJson("content_videos.json")).get("videos"))) {
            if (number(BoxServer.asMap(o).get("videoId")) == id) {
                return BoxServer.asMap(o);
            }
        }
        return null;
    }

    /** The signed-in account, else the token, else the device's Android id. */
    private String who(BoxServer.Req req) {
        BoxServer.Session session = server.session(req);
        if (session != null) {
            return "account:" + session.account;
        }
        String token = BoxServer.tokenOf(req);
        if (token != null) {
            return "token:" + token;
        }
        String device = BoxServer.firstNonEmpty(req.str("device.currentAndroidId"), req.str("device.firstAndroidId"));
        return device == null ? null : "device:" + device;
    }

    private long views(Map<String, Object> raider) {
        return number(raider.get("browse_count")) + counter(articleViews, number(raider.get("match_id"))).get();
    }

    private Set<String> likes(long videoId) {
        Set<String> likes = clipLikes.get(videoId);
        if (likes == null) {
            clipLikes.putIfAbsent(videoId, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
            likes = clipLikes.get(videoId);
        }
        return likes;
    }

    private static AtomicLong counter(Map<Long, AtomicLong> counters, long id) {
        AtomicLong counter = counters.get(id);
        if (counter == null) {
            counters.putIfAbsent(id, new AtomicLong());
            counter = counters.get(id);
        }
        return counter;
    }

    private static int page(BoxServer.Req req) {
        long page = number(req.get("page"));
        return page < 1 ? 1 : (int) page;
    }

    private static int size(Map<String, Object> file) {
        return (int) number(file.get("pageSize"));
    }

    private static List<Object> page(List<Object> rows, int page, int size) {
        int from = Math.min((page - 1) * size, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    /** A number sent as a number or as text; 0 when absent or not a number. */
    static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
