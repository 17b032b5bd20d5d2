// Stand-in for the app's own server, ad paths (part of BoxServer):
//  /api/v1/ad/config     the ad policy of each place the request names (data/ad_policies.json:
//                        defaults + per-place overrides), issued for the caller's app version;
//  /api/v1/ad/self_ads   the app's own ads for a place (data/ad_self.json), at most num, leaving out
//                        ads this device has already seen dailyCap times today (a request without
//                        a device id can't be told apart from others, so no cap applies to it);
//  /api/v1/ad/feedback   impression/click reports, recorded and counted per place, ad and device;
//  /api/v1/ad/sdk_config the ad SDK's show rules (data/ad_sdk_config.json), or "not modified" when
//                        the caller already holds that config version.
// Ad networks are not served here: their SDK stand-ins answer no fill on the device.
package boxserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AdRoutes {
    static final int RC_BAD_EVENT = 30001;

    private final BoxServer server;
    /** "event|pid|bid|device|yyyyMMdd" -> count of reports. */
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private AdRoutes(BoxServer server) {
        this.server = server;
    }

    static void register(BoxServer server) {
        AdRoutes routes = new AdRoutes(server);
        server.route("/api/v1/ad/config", routes::getConfig);
        server.route("/api/v1/ad/self_ads", routes::getSelfAds);
        server.route("/api/v1/ad/feedback", routes::feedback);
        server.route("/api/v1/ad/sdk_config", routes::getSdkConfig);
    }

    // ---- policies ----

    /**
     * data.{appId, appKey, ttlMinutes, versionCode, timestamp, policies}: one policy per requested
     * pid (all configured places when the request names none); versionCode is the caller's, so the
     * app keeps the config only for the version it was issued to.
     */
    private Map<String, Object> getConfig(BoxServer.Req req) throws IOException {
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("ad_policies.json"), req));
        Map<String, Object> defaults = BoxServer.asMap(file.get("defaults"));
        Map<String, Object> places = BoxServer.asMap(file.get("places"));
        List<Object> pids = BoxServer.asList(req.get("pids"));
        if (pids.isEmpty()) {
            pids = new ArrayList<Object>(places.keySet());
        }
        List<Object> policies = new ArrayList<>();
        for (Object pid : pids) {
            policies.add(policy(String.valueOf(pid), defaults, BoxServer.asMap(places.get(String.valueOf(pid)))));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appId", file.get("appId"));
        data.put("appKey", file.get("appKey"));
        data.put("ttlMinutes", file.get("ttlMinutes"));
        data.put("versionCode", number(req.str("caller.verCode")));
        data.put("timestamp", System.currentTimeMillis());
        data.put("policies", policies);
        return BoxServer.ok(data);
    }

    /** defaults overlaid with the place's own values; "{pid}" in source position ids becomes the place. */
    private static Map<String, Object> policy(String pid, Map<String, Object> defaults, Map<String, Object> place) {
        Map<String, Object> policy = new LinkedHashMap<>(defaults);
        policy.putAll(place);
        policy.put("positionId", pid);
        List<Object> sources = new ArrayList<>();
        for (Object o : BoxServer.asList(policy.get("ads"))) {
            Map<String, Object> source = new LinkedHashMap<>(BoxServer.asMap(o));
            source.put("positionId", String.valueOf(source.get("positionId")).replace("{pid}", pid));
            sources.add(source);
        }
        policy.put("ads", sources);
        return policy;
    }

    // ---- self ads ----

    /**
     * data.ads: the self ads of place pid, at most num, without those over their daily cap for this
     * device; a device that sends no id is not capped.
     */
    private Map<String, Object> getSelfAds(BoxServer.Req req) throws IOException {
        String pid = req.str("pid");
        if (pid == null) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "pid required");
        }
        int num = (int) number(req.str("num"));
        if (num <= 0) {
            num = 1;
        }
        Map<String, Object> file = BoxServer.asMap(server.fill(server.readJson("ad_self.json"), req));
        String device = device(req);
        List<Object> ads = new ArrayList<>();
        for (Object o : BoxServer.visible(BoxServer.asList(file.get("ads")), req)) {
            Map<String, Object> ad = BoxServer.asMap(o);
            List<Object> adPlaces = BoxServer.asList(ad.remove("places"));
            Object cap = ad.remove("dailyCap");
            if (!adPlaces.isEmpty() && !adPlaces.contains(pid)) {
                continue;
            }
            if (cap instanceof Number && !"unknown".equals(device)
                    && count("impression", pid, String.valueOf(ad.get("bid")), device) >= ((Number) cap).intValue()) {
                continue;
            }
            if (ads.size() < num) {
                ads.add(ad);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ads", ads);
        return BoxServer.ok(data);
    }

    // ---- reports ----

    /** Records {event, reqTime, pid, bid, paramsMap}; data.{event, pid, bid, count}: reports of that kind today from this device. */
    private Map<String, Object> feedback(BoxServer.Req req) {
        String event = req.str("event");
        String pid = req.str("pid");
        if (!"impression".equals(event) && !"click".equals(event)) {
            return BoxServer.fail(RC_BAD_EVENT, "unknown event: " + event);
        }
        if (pid == null) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "pid required");
        }
        String bid = req.str("bid");
        String device = device(req);
        int count = counts.computeIfAbsent(key(event, pid, bid, device), k -> new AtomicInteger()).incrementAndGet();

        Map<String, Object> record = new LinkedHashMap<>();
        record.put("event", event);
        record.put("pid", pid);
        record.put("bid", bid);
        record.put("device", device);
        record.put("reqTime", req.str("reqTime"));
        record.put("paramsMap", req.get("paramsMap"));
        events.add(record);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("event", event);
        data.put("pid", pid);
        data.put("bid", bid);
        data.put("count", count);
        return BoxServer.ok(data);
    }

    /** The ad reports recorded so far, oldest first. */
    List<Map<String, Object>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private int count(String event, String pid, String bid, String device) {
        AtomicInteger n = counts.get(key(event, pid, bid, device));
        return n == null ? 0 : n.get();
    }

    private static String key(String event, String pid, String bid, String device) {
        return event + "|" + pid + "|" + bid + "|" + device + "|" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String device(BoxServer.Req req) {
        String device = BoxServer.firstNonEmpty(req.str("device.currentAndroidId"), req.str("device.firstAndroidId"), req.str("device.imei"));
        return device == null ? "unknown" : device;
    }

    // ---- ad SDK config ----

    /**
     * data: the SDK config of ad_sdk_config.json; when the request's configVersion is already the
     * current one, only {configVersion, notModified: true}.
     */
    private Map<String, Object> getSdkConfig(BoxServer.Req req) throws IOException {
        Map<String, Object> config = BoxServer.asMap(server.fill(server.readJson("ad_sdk_config.json"), req));
        Object version = config.get("configVersion");
        if (version != null && String.valueOf(version).equals(req.str("configVersion"))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("configVersion", version);
            data.put("notModified", true);
            return BoxServer.ok(data);
        }
        return BoxServer.ok(config);
    }

    private static long number(String text) {
        try {
            return text == null ? 0 : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
