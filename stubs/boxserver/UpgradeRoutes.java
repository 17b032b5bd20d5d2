// Stand-in for the app's own server, in-app upgrade area: /api/upgrade_info, asked by
// UpgradeInfoLoader for SelfUpgradeActivity. It reads the same release list as
// /box/app/get_upgrade_info (account_upgrade.json) and adds latestUrl, the APK to download.
package boxserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UpgradeRoutes {

    private UpgradeRoutes() {
    }

    static void register(final BoxServer server) {
        server.route("/api/upgrade_info", req -> upgradeInfo(server, req));
    }

    /**
     * data.{latestVerCode, latestVerName, latestDes, enforce, gpMarketUrl, latestUrl} of the first
     * release meant for the caller; enforce is 1 when the caller's verCode is below the release's
     * minVerCode. latestUrl is {base}/files/upgrade/{pkgName}-{verName}.apk. With no release for
     * the caller, latestVerCode is the caller's own (nothing to offer) and there is no latestUrl.
     */
    private static Map<String, Object> upgradeInfo(BoxServer server, BoxServer.Req req) throws IOException {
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
            data.put("latestUrl", server.getBaseUrl() + "/files/upgrade/" + (pkg == null ? "app" : pkg)
                    + "-" + release.get("verName") + ".apk");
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
