// Stand-in for the app's own server, account area: the feedback form (/box/app/feedback) and the
// upgrade check (/box/app/get_upgrade_info; /api/upgrade_info for the self upgrade). Answers are
// computed from the request and the account_*.json data files.
package boxserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(final BoxServer server) {
        final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
        server.route("/box/app/feedback", req -> feedback(server, req, feedbacks));
        server.route("/box/app/get_upgrade_info", req -> upgradeInfo(server, req, false));
        // The in-app self upgrade (UpgradeInfoLoader) reads the same release with the APK to download.
        server.route("/api/upgrade_info", req -> upgradeInfo(server, req, true));
    }

    /**
     * Records {message, contacts} and answers data.showMsg.msg (the app toasts it). A blank message
     * is refused with RC_BAD_REQUEST, with the same data.showMsg shape.
     */
    private static Map<String, Object> feedback(BoxServer server, BoxServer.Req req,
                                                List<Map<String, Object>> feedbacks) throws IOException {
        Map<String, Object> texts = BoxServer.asMap(server.readJson("account_feedback.json"));
        String message = req.str("message");
        String contacts = req.str("contacts");
        if (message == null || message.trim().isEmpty()) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("rc", BoxServer.RC_BAD_REQUEST);
            answer.put("msg", "message required");
            answer.put("data", showMsg(String.valueOf(texts.get("empty"))));
            return answer;
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("message", message.trim());
        entry.put("contacts", contacts == null ? "" : contacts.trim());
        entry.put("pkgName", req.str("caller.pkgName"));
        entry.put("time", System.currentTimeMillis());
        int number;
        synchronized (feedbacks) {
            feedbacks.add(entry);
            number = feedbacks.size();
        }
        boolean hasContact = contacts != null && !contacts.trim().isEmpty();
        String msg = String.valueOf(texts.get(hasContact ? "thanksWithContact" : "thanks"))
                .replace("{number}", String.valueOf(number))
                .replace("{contacts}", hasContact ? contacts.trim() : "");
        Map<String, Object> data = showMsg(msg);
        data.put("feedbackId", number);
        return BoxServer.ok(data);
    }

    private static Map<String, Object> showMsg(String msg) {
        Map<String, Object> show = new LinkedHashMap<>();
        show.put("isShow", true);
        show.put("msg", msg);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("showMsg", show);
        return data;
    }

    /**
     * data.{latestVerCode, latestVerName, enforce, gpMarketUrl, latestDes} from the release in
     * account_upgrade.json meant for the caller. enforce is 1 when the caller's verCode is below
     * the release's minVerCode. gpMarketUrl is the caller's package (the app opens
     * market://details?id=<it>). No release for the caller: its own verCode, nothing to do.
     * withApk adds latestUrl, {base}/files/upgrade/{pkgName}-{verName}.apk.
     */
    private static Map<String, Object> upgradeInfo(BoxServer server, BoxServer.Req req, boolean withApk) throws IOException {
        Map<String, Object> file = BoxServer.asMap(server.readJson("account_upgrade.json"));
        List<Object> releases = BoxServer.visible(BoxServer.asList(file.get("releases")), req);
        long callerVer = toLong(req.get("caller.verCode"));
        String pkg = req.str("caller.pkgName");
        Map<String, Object> data = new LinkedHashMap<>();
        if (releases.isEmpty()) {
            data.put("latestVerCode", callerVer);
            data.put("enforce", 0);
        } else {
            Map<String, Object> release = BoxServer.asMap(releases.get(0));
            data.put("latestVerCode", toLong(release.get("verCode")));
            data.put("latestVerName", release.get("verName"));
            data.put("latestDes", release.get("des"));
            data.put("enforce", callerVer < toLong(release.get("minVerCode")) ? 1 : 0);
            if (withApk) {
                data.put("latestUrl", server.getBaseUrl() + "/files/upgrade/" + (pkg == null ? "app" : pkg)
                        + "-" + release.get("verName") + ".apk");
            }
        }
        data.put("gpMarketUrl", pkg == null ? "" : pkg);
        return BoxServer.ok(data);
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
